package com.rd.widget.qundoc;

import android.content.DialogInterface;
import android.widget.EditText;

import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$3 implements DialogInterface.OnClickListener {
	final QunDocRecordActivity activity;
	private final EditText labeditText;
	QunDocRecordActivity$3(QunDocRecordActivity this$0
			, EditText labeditText) {
		activity=this$0;
		this.labeditText=labeditText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The title must be non-blank and at most 20 characters. Only a valid title dismisses the
		// dialog and saves the copy. Save errors are only logged.
		String title = labeditText.getText().toString();
		if (CommonUtils.isBlank(title)) {
			MessageUtils.showToast(activity._context, "名称不能为空");
		} else {
			if (title.length() > 20) {
				MessageUtils.showToast(activity._context, "名称不能超过20个字");
			} else {
				dialog.dismiss();
				try {
					activity.savaAnother(title);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		}
	}
}
