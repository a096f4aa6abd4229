package com.norletor.core.cloudnote.omniotes.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Checks whether an intent can be served on this device.
 */
public class IntentChecker {

	/** True when some activity handles the intent and the device has the listed features. */
	public static boolean isAvailable(Context context, Intent intent, String[] features) {
		return IntentUtils.isIntentAvailable(context, intent, features);
	}
}
