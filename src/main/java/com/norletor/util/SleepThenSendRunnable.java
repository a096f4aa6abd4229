package com.norletor.util;

import android.os.Handler;

/**
 * Sleeps for the given milliseconds, then wakes the handler.
 */
class SleepThenSendRunnable implements Runnable {
	private final int sleepTime;
	private final Handler handler;

	SleepThenSendRunnable(int sleepTime, ExecCallbackHandler handler) {
		this.sleepTime = sleepTime;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
		}
		handler.sendEmptyMessage(0);
	}
}
