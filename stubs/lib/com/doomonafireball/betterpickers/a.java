// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// The haptic feedback helper, under the obfuscated name the app uses: a() starts it (reads the
// system haptic setting), b() stops it, c() gives a short vibration when haptics are on.
package com.doomonafireball.betterpickers;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

public class a {
    private final Context mContext;
    private Vibrator mVibrator;
    private boolean mIsGloballyEnabled;
    private long mLastVibrate;

    public a(Context context) {
        mContext = context;
    }

    /** Starts the controller: looks up the vibrator and the haptic feedback setting. */
    public void a() {
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        try {
            mIsGloballyEnabled = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
        } catch (RuntimeException e) {
            mIsGloballyEnabled = false;
        }
    }

    /** Stops the controller. */
    public void b() {
        mVibrator = null;
    }

    /** Vibrates briefly, at most every 125 ms, when haptic feedback is enabled. */
    public void c() {
        if (mVibrator == null || !mIsGloballyEnabled) return;
        long now = SystemClock.uptimeMillis();
        if (now - mLastVibrate < 125) return;
        try {
            mVibrator.vibrate(5);
            mLastVibrate = now;
        } catch (SecurityException e) {
            mIsGloballyEnabled = false; // no VIBRATE permission
        }
    }
}
