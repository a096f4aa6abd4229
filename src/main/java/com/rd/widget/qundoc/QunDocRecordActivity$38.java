/*
 * Runs off the UI thread to ask the server to begin adjusting the document's chapters. It posts
 * the JSON reply to beginEditChapterHandler as arg1 1, or the exception message as arg1 -1.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;

class QunDocRecordActivity$38 implements Runnable {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$38(QunDocRecordActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            JsonNode reJasonNode = ApiClient.qunDocChapterBeginAdjust(
                    this.activity._context, this.activity._qundocid);
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = reJasonNode;
            this.activity.beginEditChapterHandler.sendMessage(msg);
        } catch (Exception e) {
            // A failure is passed on as text rather than thrown, so the UI side gets a reply
            // either way.
            Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.obj = e.getMessage();
            this.activity.beginEditChapterHandler.sendMessage(msg);
        }
    }
}
