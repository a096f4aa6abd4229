/*
 * Process-wide static refresh and sync flags with defaults; the two methods only set these flags.
 */
package com.norletor.core.news;

public class NewsRefreshConfig {
    private static boolean loaded = false;

    private static boolean autoRefresh = true;
    /**
     * 15 * 60 * 1000 = 900000 ms, fifteen minutes.
     */
    private static long refreshIntervalMs = 15 * 60 * 1000;

    private static boolean syncEnabled = true;

    public static void disableAutoRefresh() {
        autoRefresh = false;
    }

    public static void enableSync() {
        syncEnabled = true;
    }
}
