/*
 * Background task that stores a new description for the current document on the server. It then
 * broadcasts the description under the setDocDescrible action, together with the document id and
 * type. Any exception, including a failed store, is logged and the broadcast is skipped.
 */
package com.rd.widget.qundoc;

import android.content.Intent;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

class QunDocRecordActivity$13 implements Runnable {
	final QunDocRecordActivity activity;
	private final String description;
	QunDocRecordActivity$13(QunDocRecordActivity activity, String description) {
		this.activity=activity;
		this.description=description;
	}

	@Override
	public void run() {
		try {
			ApiClient.QunDoc_StoreDescription(AppContext.getAppContext(),
					activity._qundocid, description);
			Intent intent = new Intent();
			intent.setAction("setDocDescrible");
			intent.putExtra("describle", description);
			intent.putExtra("id", activity._qundocid);
			// createType is used when it is set; otherwise the plain type is sent.
			intent.putExtra("type",
					activity.createType == null ?
							activity.type : activity.createType);
			activity.sendBroadcast(intent);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
