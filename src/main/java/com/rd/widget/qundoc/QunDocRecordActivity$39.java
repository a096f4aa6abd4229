/*
 * Ends adjust mode by calling cancelAdjust whenever the dialog it listens to is dismissed, so
 * dismissing in any way counts as cancelling.
 */
package com.rd.widget.qundoc;

import android.content.DialogInterface;

/**
 * 调整目录
 */
class QunDocRecordActivity$39 implements DialogInterface.OnDismissListener {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$39(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.cancelAdjust();
    }
}
