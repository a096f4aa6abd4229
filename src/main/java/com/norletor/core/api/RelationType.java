/*
 * The two kinds of user relation; UserRelation.setType picks its display label from them.
 */
package com.norletor.core.api;

public enum RelationType {
	FAN, Follower
}
