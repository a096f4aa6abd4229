/*
 * Dismisses the clicked dialog and changes no state of the manager it holds.
 */
package com.rd.common;

import android.content.DialogInterface;

// 点击后关闭对话框
class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	DismissClickListener(UpdateManager aManager) {
		manager = aManager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
