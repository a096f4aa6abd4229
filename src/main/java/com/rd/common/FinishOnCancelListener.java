/*
 * Finishes the given activity when the dialog it listens to is cancelled, which closes that
 * screen.
 */
package com.rd.common;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	private final Activity activity;

	FinishOnCancelListener(Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
