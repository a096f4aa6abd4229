package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.notify.CoopDocCommandSender;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$35 extends Handler {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$35(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    /**
     * Result of adding a chapter: arg1 1 with the new QunDocChapter, otherwise error text in obj.
     */
    public void handleMessage(Message message) {
        this.activity.dialog.dismiss();
        if (message.arg1 == 1) {
            QunDocChapter newChapter = (QunDocChapter) message.obj;
            this.activity.initChapter(newChapter);
            this.activity.focusDown();
            if (activity.isDoc) {
                // Only for docs are other collaborators told of the new chapter; index and version
                // travel as strings.
                CoopDocCommandSender.getInstance().sendAddChapter(activity._qundocid,
                        newChapter.getChapterId(),
                        String.valueOf(newChapter.getChapterIndex()),
                        String.valueOf(newChapter.getVersion()),
                        newChapter.getCreateTime(),
                        newChapter.getEditplace(),
                        newChapter.getEditdevice());
            }

            return;
        }
        MessageUtils.showToast(this.activity._context,
                (String) message.obj);
    }
}
