/*
 * Close button handler for the read-status dialog; it only cancels the dialog and does not use the
 * stored handler.
 */
package com.rd.widget.conversation;

import android.content.DialogInterface;

class ReadInfoCloseListener implements DialogInterface.OnClickListener {
	final ReadInfoHandler handler;

	ReadInfoCloseListener(ReadInfoHandler readInfoHandler) {
		this.handler = readInfoHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();// 关闭按钮事件
	}
}
