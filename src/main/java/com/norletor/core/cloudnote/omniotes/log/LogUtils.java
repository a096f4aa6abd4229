package com.norletor.core.cloudnote.omniotes.log;

/**
 * The same log helper under its older package; it writes through
 * {@link com.norletor.core.cloudnote.omniotes.utils.LogUtils}.
 */
public class LogUtils {

	public static void d(String message) {
		com.norletor.core.cloudnote.omniotes.utils.LogUtils.d(message);
	}

	public static void logError(String message) {
		com.norletor.core.cloudnote.omniotes.utils.LogUtils.error(message);
	}
}
