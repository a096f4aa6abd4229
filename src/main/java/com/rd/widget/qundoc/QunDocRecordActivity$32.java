/*
 * Runs off the UI thread to save the current chapter. It copies the editor's HTML into the
 * chapter, then sends id, type, title text and trimmed content, with place and device, to the
 * server. The returned chapter is posted to storeChapterHandler as arg1 1; any exception is logged
 * and posted as arg1 -1 with its message.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.common.LogUtil;

class QunDocRecordActivity$32 implements Runnable {
	final QunDocRecordActivity activity;

	QunDocRecordActivity$32(QunDocRecordActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		try {
			LogUtil.logError("befor qunDocChapterStore............");			
			QunDocChapter qunchapter;
			// The HTML must be copied into the chapter first, because the content sent below is
			// read back from the chapter, not from the editor.
			activity.currentChapter.chapter.setChapterContent(activity.currentChapter.chapterContentEditor.getHtml());
			qunchapter = ApiClient.qunDocChapterStore(activity._context,
					this.activity._qundocid,
					this.activity.currentChapter.chapter.getChapterId(),
					this.activity.currentChapter.chapter.getChapterType(),
					this.activity.currentChapter.chapterTitleEditor.getText()
							.toString(),
					this.activity.currentChapter.chapter.getChapterContent().trim(),
					activity.getPlace(), activity.getDevice());
			LogUtil.logError("end qunDocChapterStore............");

			// The reply is sent only when storeChapterHandler is set; otherwise the result is
			// dropped silently.
			if (activity.storeChapterHandler != null) {
				Message msg = Message.obtain();
				msg.arg1 = 1;
				msg.obj = qunchapter;
				activity.storeChapterHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			LogUtil.logWarningException(e);
			if (activity.storeChapterHandler != null) {
				Message msg = Message.obtain();
				msg.arg1 = -1;
				msg.obj = e.getMessage();
				activity.storeChapterHandler.sendMessage(msg);
			}
		}
	}
}
