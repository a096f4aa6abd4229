/*
 * Timer task that posts message 1 to the activity's chapter-sync handler each time it runs, and
 * skips the post when that handler is null.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import java.util.TimerTask;

class QunDocRecordActivity$2 extends TimerTask {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$2(QunDocRecordActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void run() {
		// Posting hands the sync to the handler's thread instead of running it on the timer
		// thread.
		Message msg = new Message();
		msg.what = 1;
		if (activity.asyncUpdateChapterHandler != null)
			activity.asyncUpdateChapterHandler.sendMessage(msg);
	}
}
