/*
 * Outcome callback for the group share. A true result goes on to the activity's send step. A false
 * result shows a failure toast, and an error shows its own message as a toast.
 */
package com.rd.widget.qundoc;

import com.norletor.core.ObjectCallback;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$10$1 implements ObjectCallback {
	final QunDocRecordActivity$10 outer;
	QunDocRecordActivity$10$1(QunDocRecordActivity$10 outer) {
		this.outer=outer;
	}

	public void back(Boolean result) {
		if (result) {
			outer.activity.send();
		} else {
			MessageUtils.showToast(outer.activity._context,
					"分享失败！");
		}
	}

	@Override
	public void back(Object result) {
		back((Boolean) result);
	}

	@Override
	public void err(String error) {
		MessageUtils.showToast(outer.activity._context, error);
	}
}
