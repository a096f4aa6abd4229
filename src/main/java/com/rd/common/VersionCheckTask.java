/*
 * Runs the version query off the UI thread and posts one message to replyHandler: what 1 with the
 * VersionInfo on success, or an empty message with what 0 after an exception, which the handler
 * treats as failure.
 */
package com.rd.common;

import android.os.Handler;
import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.bean.VersionInfo;

// 检查是否有新版本
class VersionCheckTask implements java.lang.Runnable {
	final UpdateManager manager;
	private final Handler replyHandler;

	VersionCheckTask(UpdateManager aManager, Handler aReplyHandler) {
		manager = aManager;
		replyHandler = aReplyHandler;
	}

	public void run() {
		Message msg = new Message();
		try {
			VersionInfo vInfo = ApiClient.checkVersion((AppContext) manager.context
					.getApplicationContext());
			msg.what = 1;
			msg.obj = vInfo;
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		replyHandler.sendMessage(msg);
	}
}
