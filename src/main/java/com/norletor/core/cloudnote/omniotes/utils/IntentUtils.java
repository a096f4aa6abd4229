package com.norletor.core.cloudnote.omniotes.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks whether an intent can be served on this device.
 */
public class IntentUtils {

	/**
	 * True when some activity handles the intent and the device has every listed system feature
	 * (features may be null).
	 */
	public static boolean isIntentAvailable(Context context, Intent intent, String[] features) {
		PackageManager pm = context.getPackageManager();
		boolean handled = !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
		return handled && hasFeatures(pm, features);
	}

	/** Same check as isIntentAvailable. */
	public static boolean hasSystemFeatures(Context context, Intent intent, String[] features) {
		return isIntentAvailable(context, intent, features);
	}

	static boolean hasFeatures(PackageManager pm, String[] features) {
		if (features != null) {
			for (String feature : features) {
				if (!pm.hasSystemFeature(feature)) {
					return false;
				}
			}
		}
		return true;
	}
}
