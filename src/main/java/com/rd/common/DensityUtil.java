package com.rd.common;

import android.content.Context;

/**
 * dp to pixel conversion with the screen density, rounded.
 */
public class DensityUtil {

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Same as dp2px. */
	public static int dip2px(Context context, float dpValue) {
		return dp2px(context, dpValue);
	}

	/** Same as dp2px. */
	public static int dipToPx(Context context, float dpValue) {
		return dp2px(context, dpValue);
	}
}
