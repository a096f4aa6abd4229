/*
 * Callback that opens the person chooser for sharing once its call succeeds. It never reads the
 * JSON result, and errors are ignored without a message.
 */
package com.rd.widget.qundoc;

import com.norletor.core.ObjectCallback;
import com.norletor.util.JsonNode;

class QunDocRecordActivity$11 implements ObjectCallback {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$11(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	public void back(JsonNode result) {
		activity.shareDocChoosePerson();
	}

	@Override
	public void back(Object result) {
		back((JsonNode) result);
	}

	@Override
	public void err(String error) {
	}
}
