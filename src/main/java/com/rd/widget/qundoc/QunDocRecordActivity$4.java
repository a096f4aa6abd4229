package com.rd.widget.qundoc;

import android.content.DialogInterface;

class QunDocRecordActivity$4 implements DialogInterface.OnClickListener {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$4(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    /**
     * This button only closes the dialog and takes no further action.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
