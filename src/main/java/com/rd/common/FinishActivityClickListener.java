/*
 * Finishes the activity given at construction when a button of the dialog it is attached to is
 * clicked, whichever button it is.
 */
package com.rd.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 结束活动的点击监听器
 */
class FinishActivityClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	FinishActivityClickListener(Activity anActivity) {
		activity = anActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
