package com.norletor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the target on the main thread when a message arrives.
 */
class ExecCallbackHandler extends Handler {
	private final Executable target;

	ExecCallbackHandler(Executable target) {
		super(Looper.getMainLooper());
		this.target = target;
	}

	@Override
	public void handleMessage(Message msg) {
		if (target != null) {
			target.exec();
		}
	}
}
