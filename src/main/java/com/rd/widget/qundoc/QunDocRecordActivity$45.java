package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;

class QunDocRecordActivity$45 implements Runnable {
    final QunDocRecordActivity activity;
    final Handler handler;

    QunDocRecordActivity$45(QunDocRecordActivity activity) {
        super();
        this.activity = activity;
        this.handler = new QunDocRecordActivity$44(activity);
    }

    /**
     * Tells the server adjusting was cancelled. The reply goes to the cancel-adjust handler made
     * with this task on the UI thread, as arg1 1 or -1.
     */
    public void run() {
        try {
            JsonNode qunchapter = ApiClient.qunDocChapterCancelAdjust(
                    this.activity._context, this.activity._qundocid);
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = qunchapter;
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.obj = e.getMessage();
            this.handler.sendMessage(msg);
        }
    }
}
