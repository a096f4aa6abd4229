/*
 * Creates and shows a ProgressDialog for an Activity. The shorter overloads default to no prompt
 * and a cancelable dialog. A null or empty prompt falls back to the progress_dialog_default_text
 * string resource.
 */
package com.rd.common;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtil {
	public static ProgressDialog show(Activity context) {
		return show(context, null);
	}

	/**
	 * 显示滚动条
	 * 
	 * @param context
	 *            Activity 信息
	 */
	public static ProgressDialog show(Activity context, String prompt) {
		return show(context, prompt, true);
	}

	/**
	 * 显示滚动条
	 * 
	 * @param context
	 *            Activity 信息
	 * @param prompt
	 *            提示信息
	 * @param isCancelable
	 *            是否可以取消等待进度条
	 */
	public static ProgressDialog show(final Activity context, String prompt,
			Boolean isCancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		// isCancelable is a boxed Boolean, so passing null throws here during unboxing.
		dialog.setCancelable(isCancelable);
		// Exceptions from setting the message or showing the dialog are swallowed. The dialog is
		// returned either way, so it may not be on screen.
		try {
			if (prompt == null || "".equalsIgnoreCase(prompt)) {
				dialog.setMessage(context.getResources().getString(
						R.string.progress_dialog_default_text));
			} else {
				dialog.setMessage(prompt);
			}
			dialog.show();
		} catch (Exception e) {

		}
		return dialog;
	}
}
