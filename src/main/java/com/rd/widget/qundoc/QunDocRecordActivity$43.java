/*
 * Runs off the UI thread to send the new chapter order to the server. It builds a
 * semicolon-terminated list of ids, then posts the server's returned chapter list to
 * adjustChapterHandler as arg1 1, or the exception message as arg1 -1.
 */
package com.rd.widget.qundoc;

import android.database.MatrixCursor;
import android.os.Message;

import com.rd.api.ApiClient;

import java.util.List;

class QunDocRecordActivity$43 implements Runnable {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$43(QunDocRecordActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            int i;
            // The first id comes from the first chapter holder, not from the adapter, so it always
            // leads the list; an empty chapterHolders throws here and the failure path runs.
            String chapterString = ((QunDocRecordActivity.ChapterHolder) this.activity.chapterHolders.get(0)).chapter
                    .getChapterId() + ";";
            // Each adapter row adds its cid column, read with the column index from
            // activity.cursor: with holder id h and rows a and b, the string is "h;a;b;".
            for (i = 0; i < this.activity.adapter.getCount(); i++) {
                chapterString = chapterString
                        + ((MatrixCursor) this.activity.adapter
                        .getItem(i))
                        .getString(
                                this.activity.cursor
                                        .getColumnIndex("cid"))
                        + ";";
            }
            List<QunDocChapter> cs = ApiClient.qunDocChapterAdjust(
                    this.activity._context, this.activity._qundocid,
                    chapterString);
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = cs;
            this.activity.adjustChapterHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.obj = e.getMessage();
            this.activity.adjustChapterHandler.sendMessage(msg);
        }
    }
}
