/*
 * Runs off the UI thread to tell the server that editing of the current chapter is cancelled. It
 * posts the JSON reply to cancelEditChapterHandler as arg1 1, or the exception message as arg1 -1.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;

class QunDocRecordActivity$34 implements Runnable {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$34(QunDocRecordActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            JsonNode qunchapter = ApiClient.qunDocChapterCancelEdit(
                    this.activity._context, this.activity._qundocid,
                    this.activity.currentChapter.chapter.getChapterId());
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = qunchapter;
            this.activity.cancelEditChapterHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.obj = e.getMessage();
            this.activity.cancelEditChapterHandler.sendMessage(msg);
        }
    }
}
