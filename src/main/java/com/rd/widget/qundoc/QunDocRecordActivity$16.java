package com.rd.widget.qundoc;

import android.view.View;

class QunDocRecordActivity$16 implements View.OnClickListener {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$16(QunDocRecordActivity this$0) {
		activity=this$0;
	}

	public void onClick(View source) {
		// Close the more popup first, then add a description.
		activity.morePopWin.dismiss();
		activity.addDescribeClick(source);
	}
}
