// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written for this app.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sInstance;

    private SpeechUtility() {
    }

    /** Records the setup; speech itself stays unavailable. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sInstance == null) sInstance = new SpeechUtility();
        return sInstance;
    }
}
