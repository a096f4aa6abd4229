/*
 * Background task that asks the server to begin editing the current chapter, sending place and
 * device. It posts the JSON reply with arg1 1, or the exception message with arg1 -1, to the
 * begin-edit handler.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;

class QunDocRecordActivity$28 implements Runnable {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$28(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	@Override
	public void run() {
		try {
			// currentChapter must be set before this runs, and the handler reads it again when the
			// reply arrives.
			JsonNode node = ApiClient.qunDocChapterBeginEdit(
					activity._context,
					activity._qundocid,
					activity.currentChapter.chapter.getChapterId(),
					activity.getPlace(), activity.getDevice()
			);
			Message msg = Message.obtain();
			msg.arg1 = 1;
			msg.obj = node;

			activity.beginEditChapterHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.arg1 = -1;
			if (e != null)
				msg.obj = e.getMessage();
			activity.beginEditChapterHandler.sendMessage(msg);
		}
	}
}
