/*
 * Reduces the reply of UserInfo.checkFollow to the boolean under "result" for a generic Callback,
 * or passes null with the error message when the request failed.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class IsFollowCallback implements JsonCallback {

	private final Callback callback;

	IsFollowCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void exec(String errorMessage, JsonNode result) {
		if (ToastUtil.isEmpty(errorMessage)) {
			callback.exec(errorMessage, result.getBoolean("result"));
		} else {
			callback.exec(errorMessage, null);
		}
	}

}
