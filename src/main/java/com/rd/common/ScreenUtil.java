/*
 * Caches the display metrics and the screen size in pixels, taken from the first Activity that is
 * passed in. Later calls return the cached values whatever activity is given, so a rotation or
 * other display change is not picked up.
 */
package com.rd.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenUtil {
    private static DisplayMetrics displayMetrics;

    private static int[] screenSize;

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        if (displayMetrics == null) {
            if (activity != null) {
                displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay()
                        .getMetrics(displayMetrics);
            } else {
                Log.w("app--> ", "ScreenUtil getDisMet() activity is null");
            }
        }
        return displayMetrics;
    }

    /**
     * 返回屏幕尺寸,w,h == int[w,h]
     */
    public final static int[] getScreenSize(Activity activity) {
        if (screenSize == null) {
            ScreenUtil.getDisplayMetrics(activity);
            if (displayMetrics == null) {
                // Without metrics, a new {0, 0} is returned and not cached, so a later call with
                // an activity can still fill the cache. The cached array is shared, so writing to
                // it affects every caller.
                return new int[2];
            } else {
                screenSize = new int[] { displayMetrics.widthPixels,
                        displayMetrics.heightPixels };
            }
        }

        return screenSize;
    }
}
