/*
 * Handles, on the UI thread, the reply to cancelling an adjust. Success only closes the adjust
 * dialog; any other arg1 shows obj as the error text.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.rd.common.MessageUtils;

class QunDocRecordActivity$44 extends Handler {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$44(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    public void handleMessage(Message message) {
        this.activity.dialog.dismiss();
        if (message.arg1 == 1) {
            // Cancelling the dialog also dismisses it, so any dismiss listener set on it runs too.
            this.activity.adjustDialog.cancel();
            return;
        }
        MessageUtils.showToast(this.activity._context,
                (String) message.obj);
    }
}
