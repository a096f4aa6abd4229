/*
 * Input filter that accepts every edit unchanged: returning null tells the framework to keep the
 * source text as typed.
 */
package com.rd.widget.qundoc;

import android.text.InputFilter;
import android.text.Spanned;

class QunDocRecordActivity$22 implements InputFilter {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$22(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end
			, Spanned dest, int dstart, int dend) {
		return null;
	}
}
