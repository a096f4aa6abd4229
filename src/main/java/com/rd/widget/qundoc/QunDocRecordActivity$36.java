/*
 * Runs off the UI thread to create an empty chapter. It stores a chapter under a freshly generated
 * random UUID, with type "chapter" and empty title and content. The server's returned chapter is
 * posted to addChapterHandler as arg1 1, or the exception message as arg1 -1.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import com.rd.api.ApiClient;

import java.util.UUID;

class QunDocRecordActivity$36 implements Runnable {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$36(QunDocRecordActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            // The id is generated on the client, so each run yields a new chapter instead of
            // overwriting one, reusing the same store call that saving uses.
            QunDocChapter qunchapter = ApiClient
                    .qunDocChapterStore(this.activity._context,
                            this.activity._qundocid,
                            UUID.randomUUID().toString(), "chapter",
                            "", "", activity.getPlace(),
                            activity.getDevice());
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = qunchapter;
            this.activity.addChapterHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.obj = e.getMessage();
            this.activity.addChapterHandler.sendMessage(msg);
        }
    }
}
