/*
 * Sets UserInfo.postLoaded after a successful syncUser request; a failure leaves the flag
 * unchanged, so the next syncUser call posts again.
 */
package com.norletor.core.api;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class UserPostCallback implements JsonCallback {

	@Override
	public void exec(String errorMessage, JsonNode result) {
		if (ToastUtil.isEmpty(errorMessage)) {
			UserInfo.postLoaded = true;
		}
	}

}
