package com.rd.widget.qundoc;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the timer's thread, so it only posts what=1 to the sync handler. Skipped while that
 * handler is null.
 */
class QunDocRecordActivity$2 extends TimerTask {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$2(QunDocRecordActivity this$0) {
		super();
		activity=this$0;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		if (activity.asyncUpdateChapterHandler != null)
			activity.asyncUpdateChapterHandler.sendMessage(msg);
	}
}
