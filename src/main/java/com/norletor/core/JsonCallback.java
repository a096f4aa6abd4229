/*
 * Receives a request's outcome as an error text or a parsed JSON node.
 */
package com.norletor.core;

import com.norletor.util.JsonNode;

public interface JsonCallback {
	void exec(String error, JsonNode node);
}
