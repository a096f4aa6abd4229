/*
 * Click listener that forwards a click to the activity's cancelAdjust, the same call the dismiss
 * listener makes.
 */
package com.rd.widget.qundoc;

import android.view.View;

class QunDocRecordActivity$41 implements View.OnClickListener {
    final QunDocRecordActivity activity;

    QunDocRecordActivity$41(QunDocRecordActivity qunDocRecordActivity) {
        this.activity = qunDocRecordActivity;
    }

    public void onClick(View v) {
        this.activity.cancelAdjust();
    }
}
