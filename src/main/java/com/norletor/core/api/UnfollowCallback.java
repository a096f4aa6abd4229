/*
 * Completes UserInfo.unfollowUser: on success it parses the reply into a UserInfo for the
 * Callback, and on failure it passes the error message with null.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class UnfollowCallback implements JsonCallback {

	private final Callback callback;

	UnfollowCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void exec(String errorMessage, JsonNode result) {
		if (ToastUtil.isEmpty(errorMessage)) {
			callback.exec(errorMessage, UserInfo.parseUser(result));
		} else {
			callback.exec(errorMessage, null);
		}
	}

}
