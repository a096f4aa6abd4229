/*
 * Delivers an already cached UserInfo to a Callback with a null error when run; UserInfo.loadUser
 * schedules it on a cache hit.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.util.Executable;

class UserInfoTask implements Executable {
	private final Callback callback;
	private final UserInfo user;

	UserInfoTask(Callback callback, UserInfo user) {
		this.callback = callback;
		this.user = user;
	}

	@Override
	public void exec() {
		callback.exec(null, user);
	}

}
