/*
 * Delivers a response with its type, or an error text through err.
 */
package com.norletor.core;

public interface ResponseCallback {
	void back(Object response, String responseType);
	
	void err(String error);
}
