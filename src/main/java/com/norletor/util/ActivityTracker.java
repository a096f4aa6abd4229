package com.norletor.util;

import android.app.Activity;

public class ActivityTracker {

	public static void applyEnterTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_enter_anim,
				R.anim.activity_exit_anim);
	}

	public static void applyExitTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_enter_anim2,
				R.anim.activity_exit_anim2);
	}
}
