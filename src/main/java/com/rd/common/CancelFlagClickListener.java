/*
 * Button counterpart of the cancel listener: dismisses the dialog and sets the shared cancelled
 * flag so the download loop stops after its current chunk.
 */
package com.rd.common;

import android.content.DialogInterface;

// 取消标记监听器：中断下载操作
class CancelFlagClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelFlagClickListener(UpdateManager aManager) {
		manager = aManager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.cancelled = true;
	}
}
