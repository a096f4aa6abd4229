package com.rd.widget.qundoc;

import android.content.DialogInterface;

class QunDocRecordActivity$48 implements DialogInterface.OnClickListener {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$48(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    /**
     * A new doc is saved whole before finishing; otherwise only the current chapter is stored,
     * with "finish" passed on as the callback operation.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (this.activity.isNew) {
            this.activity.saveAndFinishQundoc();
        } else {
            this.activity.storeChapter("finish");
        }

    }
}
