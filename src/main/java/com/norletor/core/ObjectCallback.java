package com.norletor.core;

/**
 * Two-method callback: back carries a result object, err an error string.
 */
public interface ObjectCallback {
	void back(Object obj);
	
	void err(String error);
}
