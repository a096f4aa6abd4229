/*
 * Hands the raw JSON reply and error message to a generic Callback without parsing them;
 * UserInfo.updateBackground uses it.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;

class PassThroughCallback implements JsonCallback {

	private final Callback callback;

	PassThroughCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void exec(String errorMessage, JsonNode result) {
		callback.exec(errorMessage, result);
	}
}
