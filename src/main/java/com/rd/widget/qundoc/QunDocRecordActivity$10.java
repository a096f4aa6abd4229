/*
 * Callback that starts the group share after its call succeeds. It passes the activity's group id,
 * document id, totype and the doc category's shared-docs target, and the nested callback handles
 * the result. Errors are ignored and nothing is shown.
 */
package com.rd.widget.qundoc;

import com.norletor.core.ObjectCallback;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.util.JsonNode;

class QunDocRecordActivity$10 implements ObjectCallback {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$10(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	public void back(JsonNode result) {
		QunDoc.qundocShare(activity.qunid, activity._qundocid, DocCategories
						.getCategory(DocType.doc).sharedDocs, activity.totype,
				new QunDocRecordActivity$10$1(this)
		);
	}

	@Override
	public void back(Object result) {
		back((JsonNode) result);
	}

	@Override
	public void err(String error) {
	}
}
