/*
 * One static Toast is created on the first call and then reused: later calls swap its text and
 * duration and show it again.
 */
package com.norletor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {
	private static Toast toast;

	public static void showToast(Context context, String text, int duration) {
		if (toast != null) {
			toast.setText(text);
			toast.setDuration(duration);
		} else {
			toast = Toast.makeText(context, text, duration);
		}
		toast.show();
	}
}
