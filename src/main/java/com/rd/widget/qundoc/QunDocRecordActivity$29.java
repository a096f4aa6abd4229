/*
 * Handler for the save-as result. It closes the dialog, then shows a success toast when what is 1;
 * otherwise it shows obj's text, or a default failure message when obj is null. Any exception is
 * logged.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$29 extends Handler {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$29(QunDocRecordActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			activity.dialog.dismiss();
			if (msg.what == 1) {
				MessageUtils.showToast(activity._context, "另存成功");
			} else {
				MessageUtils.showToast(activity._context, msg.obj != null ? msg.obj.toString() : "另存失败");
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
