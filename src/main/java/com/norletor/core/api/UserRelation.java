/*
 * Pairs a relation count with its RelationType, a display label that setType derives from the
 * type, and a selected flag that starts false.
 */
package com.norletor.core.api;

import java.io.Serializable;

public class UserRelation implements Serializable {
	private String label;
	private int count;
	private RelationType type;
	public boolean selected = false;

	public UserRelation(int c, RelationType t) {
		setCount(c);
		setType(t);
	}

	public UserRelation() {
	}

	public String getLabel() {
		return label;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * FAN sets "粉丝" and Follower sets "关注". A null type leaves the previous label, which is null
	 * for an object built with the no-argument constructor.
	 */
	public void setType(RelationType type) {
		this.type = type;
		if (type == RelationType.FAN) {
			label = "粉丝";
		} else if (type == RelationType.Follower) {
			label = "关注";
		}
	}

	public int getCount() {
		return count;
	}

	public RelationType getType() {
		return type;
	}
}
