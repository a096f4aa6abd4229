/*
 * Dismisses the dialog and calls the manager's startDownload, so the click hands control back to
 * UpdateManager.
 */
package com.rd.common;

import android.content.DialogInterface;

// 点击后开始下载
class RetryClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	RetryClickListener(UpdateManager aManager) {
		manager = aManager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.startDownload();
	}
}
