package com.norletor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a background result to the callback on the main thread: arg1 == 1 means obj is the value,
 * otherwise obj is the error text.
 */
class ResultCallbackHandler extends Handler {
	private final ResultCallback callback;

	ResultCallbackHandler(ResultCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (callback == null) {
			return;
		}
		if (msg.arg1 == 1) {
			callback.onResult(null, msg.obj);
		} else {
			callback.onResult(msg.obj == null ? "网络不给力" : msg.obj.toString(), null);
		}
	}
}
