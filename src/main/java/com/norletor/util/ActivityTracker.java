package com.norletor.util;

import android.app.Activity;

public class ActivityTracker {

	public static void applyEnterTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_enter_anim,
				R.anim.activity_exit_anim);
	}

	/** Same as applyEnterTransition: called right after starting a screen. */
	public static void enterAnimation(Activity activity) {
		applyEnterTransition(activity);
	}

	/** Same as applyEnterTransition. */
	public static void track(Activity activity) {
		applyEnterTransition(activity);
	}

	/** Same as applyEnterTransition. */
	public static void applyTransition(Activity activity) {
		applyEnterTransition(activity);
	}

	/** Same as applyExitTransition: called right after finish(). */
	public static void onActivityFinish(Activity activity) {
		applyExitTransition(activity);
	}

	/** Same as applyExitTransition. */
	public static void onFinish(Activity activity) {
		applyExitTransition(activity);
	}

	/** Same as applyExitTransition. */
	public static void removeActivity(Activity activity) {
		applyExitTransition(activity);
	}

	public static void applyExitTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_enter_anim2,
				R.anim.activity_exit_anim2);
	}
}
