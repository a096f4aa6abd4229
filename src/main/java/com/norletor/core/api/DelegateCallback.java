/*
 * Forwards a JSON reply and its error message unchanged to another JsonCallback;
 * Article.loadArticles wraps its caller's callback in it.
 */
package com.norletor.core.api;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;

class DelegateCallback implements JsonCallback {
	private final JsonCallback callback;

	DelegateCallback(JsonCallback callback) {
		this.callback = callback;
	}

	@Override
	public void exec(String errorMessage, JsonNode result) {
		callback.exec(errorMessage, result);
	}

}
