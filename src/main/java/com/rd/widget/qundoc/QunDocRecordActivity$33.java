/*
 * Handles, on the UI thread, the reply to cancelling a chapter edit. On arg1 1 it hides the HTML
 * toolbar and restores the chapter from the clone kept in chapter_temp. It refills the title and
 * content editors from that chapter, announces end of editing for shared docs and leaves edit
 * mode. Any other arg1 shows obj as the error text.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.notify.CoopDocCommandSender;
import com.rd.common.MessageUtils;

/**
 * 取消章节编辑
 */
class QunDocRecordActivity$33 extends Handler {
    final QunDocRecordActivity activity;
    private final String callBackOper;

    QunDocRecordActivity$33(QunDocRecordActivity qunDocRecordActivity, String str) {
        this.activity = qunDocRecordActivity;
        this.callBackOper = str;
    }

    public void handleMessage(Message message) {
        // The dialog is checked for null and for showing, so a reply that arrives after the dialog
        // is gone does not fail at this step.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        try {
            if (message.arg1 == 1) {
                this.activity.hideHtmlTool();

                try {
                    // Cloning again, rather than assigning chapter_temp, keeps the baseline
                    // separate, so a later edit and cancel can restore it once more.
                    this.activity.currentChapter.chapter = this.activity.currentChapter.chapter_temp
                            .clone();
                    this.activity.currentChapter.chapterTitleEditor
                            .setText(this.activity.currentChapter.chapter
                                    .getChapterTitle());
                    this.activity.currentChapter.chapterContentEditor.setHtml(this.activity.currentChapter.chapter
                            .getChapterContent());

                    if (activity.isDoc) {
                        CoopDocCommandSender.getInstance().sendEndEditChapter(
                                activity._qundocid, activity.currentChapter.chapter.getChapterId());
                    }

                    this.activity.endEdit(this.callBackOper);


                } catch (CloneNotSupportedException e) {
                    // A failed clone only prints the trace; the editors and edit mode stay as they
                    // were.
                    e.printStackTrace();
                }
            } else {
                MessageUtils.showToast(this.activity._context,
                        (String) message.obj);
            }
        } catch (Exception e) {
            // Any other runtime failure, such as a null currentChapter, ends in a generic error
            // toast instead of escaping the handler.
            MessageUtils.showToast(this.activity._context, "出错了...");
        }
    }
}
