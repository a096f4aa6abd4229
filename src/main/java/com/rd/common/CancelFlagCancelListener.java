/*
 * Dismisses a cancelled dialog and sets the manager's cancelled flag, which the download loop
 * checks after each chunk.
 */
package com.rd.common;

import android.content.DialogInterface;

// 取消标记监听器：中断下载操作
class CancelFlagCancelListener implements android.content.DialogInterface.OnCancelListener {
	final UpdateManager manager;

	CancelFlagCancelListener(UpdateManager aManager) {
		manager = aManager;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		manager.cancelled = true;
	}
}
