package com.norletor.util;

/**
 * Receives the outcome of ToastUtil.executeAsync on the main thread: error is null on success and
 * value is null when error is set.
 */
public interface ResultCallback {
	void onResult(String error, Object value);
}
