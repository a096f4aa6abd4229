/*
 * Receives a request's outcome: an error text, or a result object.
 */
package com.norletor.core;

public interface Callback<T> {
	void exec(String error, T obj);
}
