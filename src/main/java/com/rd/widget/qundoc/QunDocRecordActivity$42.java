/*
 * Handles, on the UI thread, the reply to saving a new chapter order. On arg1 1 it announces end
 * of adjusting for shared docs and rebuilds every chapter view from the returned list in server
 * order. It also makes sure the logged-in user appears in the editors list, then closes the adjust
 * dialog. Any other arg1 shows obj as the error text.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.LoginUtil;
import com.norletor.core.notify.CoopDocCommandSender;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;

import java.util.List;

class QunDocRecordActivity$42 extends Handler {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$42(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    public void handleMessage(Message message) {
        this.activity.dialog.dismiss();
        if (message.arg1 == 1) {
            if (activity.isDoc) {
                CoopDocCommandSender.getInstance().sendEndAdjustChapters(
                        activity._qundocid);
            }

            // Holders and views are cleared first, so initChapter(c, i) builds each chapter at
            // index i without leaving old rows behind.
            this.activity.chapterHolders.clear();
            this.activity.minutesRecordLayout.removeAllViews();
            List<QunDocChapter> qunchapters = (List) message.obj;
            for (int i = 0; i < qunchapters.size(); i++) {
                QunDocChapter c = qunchapters.get(i);
                this.activity.initChapter(c, i);
                Boolean isExist = Boolean.valueOf(false);
                for (int j = 0; j < this.activity.editors.size(); j++) {
                    // The login id, already upper-case, is compared with each editor id
                    // upper-cased, so ids differing only in case match: editor id "ab12" matches
                    // login "AB12".
                    if (AppContextAttachForStart.getInstance().getLoginUpperUid()
                            .equals(((QunDocRecordActivity$EditorObject) activity.editors
                                    .get(j)).id.toUpperCase())) {
                        isExist = Boolean.valueOf(true);
                        break;
                    }
                }
                // The check runs once per chapter, but after the first add the user is found, so
                // at most one entry is added per reply, and an empty list adds nobody.
                if (!isExist.booleanValue()) {
                    QunDocRecordActivity$EditorObject eo = new QunDocRecordActivity$EditorObject();
                    eo.id = AppContextAttachForStart.getInstance().getLoginUpperUid();
                    eo.name = LoginUtil.getLoginNickname();
                    this.activity.editors.add(eo);
                    this.activity.editorAdapter.notifyDataSetChanged();
                }
            }
            // Dialog.cancel also dismisses the dialog, so any dismiss listener on it runs after
            // the new order is shown.
            this.activity.adjustDialog.cancel();
            return;
        } else {
            MessageUtils.showToast(this.activity._context,
                    (String) message.obj);
            return;
        }
    }
}
