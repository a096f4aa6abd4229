/*
 * Runs off the UI thread to tell the server that editing of the given chapter is cancelled. No
 * reply is sent anywhere, and a failure is only logged.
 */
package com.rd.widget.qundoc;

import com.rd.api.ApiClient;
import com.rd.common.LogUtil;

class QunDocRecordActivity$5$1 implements Runnable {
    final QunDocRecordActivity$5 parent;

    /**
     * The chapter is fixed at construction, so the request targets that chapter even if the
     * activity's current chapter changes before the task runs.
     */
    private final QunDocChapter chapter;

    QunDocRecordActivity$5$1(QunDocRecordActivity$5 qunDocRecordActivity$5, QunDocChapter qunDocChapter) {
        this.parent = qunDocRecordActivity$5;
        this.chapter = qunDocChapter;
    }

    public void run() {
        try {
            ApiClient.qunDocChapterCancelEdit(
                    this.parent.activity._context,
                    this.parent.activity._qundocid,
                    this.chapter.getChapterId());
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
