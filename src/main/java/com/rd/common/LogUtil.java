/*
 * Static logging wrappers around android.util.Log. Every method does nothing until
 * setEnabled(true) turns on the shared enabled flag, which starts out false. A null tag or message
 * is dropped silently. The single-argument forms use the fixed tag "lly -->".
 */
package com.rd.common;

import android.util.Log;

/**
 * 日志打印工具
 */
public final class LogUtil {
	private static boolean enabled = false;

	// 信息
	public static final void logInfo(String message) {
		logInfo("lly -->", message);
	}

	public static final void logInfo(String tag, String message) {
		if (!enabled || tag == null || message == null) {
			return;
		} else {
			Log.i(tag, message);
			return;
		}
	}

	// 异常
	public static final void logException(Throwable e) {
		// Logs the message as a warning and then prints the stack trace. If getMessage() is null,
		// only the stack trace appears.
		if (!enabled || e == null) {
			return;
		} else {
			logWarning(e.getMessage());
			e.printStackTrace();
			return;
		}
	}

	public static final void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static final boolean isEnabled() {
		return enabled;
	}

	// 警告
	public static final void logWarning(String message) {
		logWarning("lly -->", message);
	}

	public static final void logWarning(String tag, String message) {
		if (!enabled || tag == null || message == null) {
			return;
		} else {
			Log.w(tag, message);
			return;
		}
	}

	public static final void logWarningException(Throwable e) {
		// Unlike logException, this logs the message at error level and does not check e for null.
		if (!enabled) {
			return;
		} else {
			logError(e.getMessage());
			e.printStackTrace();
			return;
		}
	}

	// 错误
	/** Same as logError(tag, message). */
	public static final void logErrorWithTag(String tag, String message) {
		logError(tag, message);
	}

	/** Same as logException. */
	public static final void error(Throwable e) {
		logException(e);
	}

	public static final void logError(String message) {
		logError("lly -->", message);
	}

	public static final void logError(String tag, String message) {
		if (!enabled || tag == null || message == null) {
			return;
		} else {
			Log.e(tag, message);
			return;
		}
	}
}
