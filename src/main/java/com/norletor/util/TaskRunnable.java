package com.norletor.util;

import android.os.Message;

import com.rd.base.AppException;
import com.rd.common.LogUtil;

/**
 * Computes the supplier's value and posts it (or the error text) to the handler.
 */
class TaskRunnable implements Runnable {
	private final ValueSupplier target;
	private final ResultCallbackHandler handler;

	TaskRunnable(ValueSupplier target, ResultCallbackHandler handler) {
		this.target = target;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		try {
			msg.obj = target.getValue();
			msg.arg1 = 1;
		} catch (AppException e) {
			LogUtil.logException(e);
			msg.arg1 = -1;
			msg.obj = e.getMsg();
		} catch (Exception e) {
			LogUtil.logException(e);
			msg.arg1 = -1;
			msg.obj = e.getMessage();
		}
		handler.sendMessage(msg);
	}
}
