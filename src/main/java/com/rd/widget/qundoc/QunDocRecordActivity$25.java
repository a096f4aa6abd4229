/*
 * Background task that exports the current document into the given cloud folder. It reports to the
 * export handler with arg1 1 on success, or arg1 -1 and the exception message in obj on failure.
 */
package com.rd.widget.qundoc;

import android.os.Message;

import com.rd.api.ApiClient;

class QunDocRecordActivity$25 implements Runnable {
	final QunDocRecordActivity activity;
	private final String folderId;
	QunDocRecordActivity$25(QunDocRecordActivity activity, String folderId) {
		this.activity=activity;
		this.folderId = folderId;
	}

	@Override
	public void run() {
		try {
			ApiClient.qunDocExport(activity._context, activity._qundocid,
					folderId);

			// Message.obtain takes a message from the pool rather than allocating a new one.
			Message msg = Message.obtain();
			msg.arg1 = 1;
			activity.exportHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.arg1 = -1;
			msg.obj = e.getMessage();
			activity.exportHandler.sendMessage(msg);
		}
	}
}
