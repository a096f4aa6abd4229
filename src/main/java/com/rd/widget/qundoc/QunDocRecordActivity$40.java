/*
 * Click listener that forwards a click to the activity's saveAdjust, with no other work of its
 * own.
 */
package com.rd.widget.qundoc;

import android.view.View;

class QunDocRecordActivity$40 implements View.OnClickListener {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$40(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    public void onClick(View v) {
        this.activity.saveAdjust();
    }
}
