package com.rd.widget.qundoc;

import android.view.View;

class QunDocRecordActivity$15 implements View.OnClickListener {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$15(QunDocRecordActivity this$0) {
		activity=this$0;
	}

	@Override
	public void onClick(View view) {
		// Close the more popup first, then open statistics.
		activity.morePopWin.dismiss();
		activity.docStatisticsClick(view);
	}
}
