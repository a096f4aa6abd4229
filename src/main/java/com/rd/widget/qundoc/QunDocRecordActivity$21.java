/*
 * Input filter that blocks typing: inserted text is replaced with nothing, while a deletion keeps
 * the text it would remove.
 */
package com.rd.widget.qundoc;

import android.text.InputFilter;
import android.text.Spanned;

class QunDocRecordActivity$21 implements InputFilter {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$21(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end
			, Spanned dest, int dstart, int dend) {
		// Deleting "ab" gives an empty source, so the dest range "ab" is returned and stays;
		// typing "x" returns "", so nothing is inserted.
		return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
	}
}
