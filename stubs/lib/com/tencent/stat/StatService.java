// Stand-in for Tencent MTA statistics (com.tencent.stat), written for this app.
// Statistics are not collected: every call does nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
