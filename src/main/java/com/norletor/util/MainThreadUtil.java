package com.norletor.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void postDelayed(Runnable runnable, int delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}
}
