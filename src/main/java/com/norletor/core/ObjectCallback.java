/*
 * Delivers a result through back; err does nothing unless overridden.
 */
package com.norletor.core;

public interface ObjectCallback<T> {
	void back(T obj);
	
	default void err(String error) {
	}
}
