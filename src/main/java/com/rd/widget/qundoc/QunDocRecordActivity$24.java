/*
 * Handler for the export result. It closes the progress dialog, then shows a success toast when
 * arg1 is 1, or otherwise the error message carried in obj.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.rd.common.MessageUtils;

class QunDocRecordActivity$24 extends Handler {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$24(QunDocRecordActivity activity) {
		super();
		this.activity=activity;
	}

	public void handleMessage(Message msg) {
		activity.dialog.dismiss();
		if (msg.arg1 == 1) {
			MessageUtils.showToast(activity._context, "已成功导出到您的云存储中！");
		} else {
			MessageUtils.showToast(activity._context, (String) msg.obj);
		}
	}
}
