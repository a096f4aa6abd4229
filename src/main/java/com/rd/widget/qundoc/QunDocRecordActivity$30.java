/*
 * Background task that copies the document under a new title on the server, passing place and
 * device. It posts what 1 to the given handler on success, or what -1 with the exception message
 * on failure.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.rd.api.ApiClient;

class QunDocRecordActivity$30 implements Runnable {
	final QunDocRecordActivity activity;
	private final String wikiTitle;
	private final Handler handler;
	QunDocRecordActivity$30(QunDocRecordActivity activity, String wikiTitle
			, Handler handler) {
		this.activity=activity;
		this.wikiTitle=wikiTitle;
		this.handler=handler;
	}

	public void run() {
		try {
			// Unlike the export and begin-edit tasks, this one reads the qundocid field rather
			// than _qundocid.
			ApiClient.qunDoc_Copy(activity._context, activity.qundocid,
					activity.getPlace(), activity.getDevice(), wikiTitle);
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = -1;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}
}
