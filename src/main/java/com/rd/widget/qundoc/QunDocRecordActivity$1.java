/*
 * Handler that, on each message it gets, syncs the chapters unless the activity is in editing
 * mode.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

class QunDocRecordActivity$1 extends Handler {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$1(QunDocRecordActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The begin-edit handler sets editing to true, so these periodic syncs pause while a
		// chapter is being edited.
		if (!activity.editing) {
			activity.AsyncChapter();
		}
	}
}
