/*
 * Click handler for the description item in the more menu: it closes the popup first, then starts
 * adding a description.
 */
package com.rd.widget.qundoc;

import android.view.View;

class QunDocRecordActivity$16 implements View.OnClickListener {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$16(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	public void onClick(View source) {
		activity.morePopWin.dismiss();
		activity.addDescribeClick(source);
	}
}
