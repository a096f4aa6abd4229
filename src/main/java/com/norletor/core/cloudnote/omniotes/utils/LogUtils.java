package com.norletor.core.cloudnote.omniotes.utils;

import android.util.Log;

/**
 * Log helper of the cloud-note code; everything goes to the "CloudNote" tag.
 */
public class LogUtils {

	public static final String TAG = "CloudNote";

	public static void error(Throwable e, String message, Object... args) {
		Log.e(TAG, args != null && args.length > 0 ? String.format(message, args) : message, e);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void log(String message) {
		Log.v(TAG, message);
	}
}
