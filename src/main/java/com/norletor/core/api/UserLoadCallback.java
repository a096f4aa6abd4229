/*
 * Completes UserInfo.loadUser on a cache miss: a successful reply is parsed, stored in
 * CacheManager and then passed to the Callback, while a failure passes null.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.CacheManager;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class UserLoadCallback implements JsonCallback {
	private final Callback callback;
	private final String userId;

	UserLoadCallback(Callback callback, String userId) {
		this.callback = callback;
		this.userId = userId;
	}

	@Override
	public void exec(String errorMessage, JsonNode result) {
		if (ToastUtil.isEmpty(errorMessage)) {
			UserInfo user = UserInfo.parseUser(result);
			// Caches under the id that was requested, not the Id read from the reply, so later
			// loadUser calls with that id hit the cache.
			CacheManager.put(userId, user);
			callback.exec(errorMessage, user);
		} else {
			callback.exec(errorMessage, null);
		}
	}

}
