/*
 * Handles, on the UI thread, the result of saving a chapter, in the form the chapter-store task
 * posts: arg1 1 with the saved QunDocChapter, or another arg1 with an error text. On success it
 * hides the HTML toolbar and stores the chapter plus a clone as the edit baseline. For shared docs
 * it then announces end of editing, and it leaves edit mode. Last, it replays any update from
 * another user that arrived meanwhile.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.notify.CoopDocCommandSender;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

/**
 * 保存文档
 */
class QunDocRecordActivity$31 extends Handler {
    final QunDocRecordActivity activity;
    private final String callBackOper;

    QunDocRecordActivity$31(QunDocRecordActivity qunDocRecordActivity, String str) {
        this.activity = qunDocRecordActivity;
        this.callBackOper = str;
    }

    public void handleMessage(Message message) {
        this.activity.dialog.dismiss();
        // A failed store arrives as arg1 -1 with the exception message, so obj is shown as text;
        // arg1 1 with a null obj also takes this branch.
        if (message.arg1 != 1 || message.obj == null) {
            MessageUtils.showToast(this.activity._context, (String) message.obj);
            return;
        }
        this.activity.hideHtmlTool();
        QunDocChapter qunDocChapter = (QunDocChapter) message.obj;
        if (this.activity.currentChapter != null) {
            try {
                this.activity.currentChapter.chapter = qunDocChapter;
                // chapter_temp holds a separate clone so a later cancel can restore the last saved
                // state; if cloning fails, the exception is only logged and chapter keeps the new
                // value.
                this.activity.currentChapter.chapter_temp = qunDocChapter
                        .clone();
            } catch (CloneNotSupportedException e) {
                LogUtil.logException(e);
            }
        }

        if (activity.isDoc) {
            CoopDocCommandSender.getInstance().sendEndEditChapter(
                    activity._qundocid, qunDocChapter.getChapterId());
        }

        activity.endEdit(this.callBackOper);
        // The deferred refresh from another editor runs only now, after edit mode ends, and the
        // flag is cleared even when no refresh handler is set.
        if (this.activity.updateByOther) {
            if (this.activity.asyncUpdateChapterHandler != null) {
                this.activity.asyncUpdateChapterHandler.sendEmptyMessage(0);
            }
            this.activity.updateByOther = false;
        }
    }
}
