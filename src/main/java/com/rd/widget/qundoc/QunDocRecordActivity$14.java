package com.rd.widget.qundoc;

import android.view.View;

class QunDocRecordActivity$14 implements View.OnClickListener {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$14(QunDocRecordActivity this$0) {
		activity=this$0;
	}

	@Override
	public void onClick(View view) {
		// Close the more popup first, then open comments.
		activity.morePopWin.dismiss();
		activity.docCommentClick(view);
	}
}
