/*
 * Runs after a successful share. If the share went to the user themself, it first posts a message
 * to the messages screen's static handler. It then returns result code 1 and closes the activity.
 */
package com.rd.widget.qundoc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.norletor.core.ObjectCallback;
import com.norletor.util.JsonNode;
import com.rd.widget.conversation.MessagesActivity;

class QunDocRecordActivity$12 implements ObjectCallback {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$12(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	public void back(JsonNode result) {
		if (activity.shareToSelf) {
			Message msg = new Message();
			msg.what = 110;
			// The message carries only the code 110 and no payload.
			msg.obj = null;
			MessagesActivity.sendHandler.sendMessage(msg);
		}

		Intent intent = new Intent();
		// The extras bundle is empty, so the caller gets only the result code 1.
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		activity.setResult(1, intent);
		activity.finish();
	}

	@Override
	public void back(Object result) {
		back((JsonNode) result);
	}

	@Override
	public void err(String error) {
	}
}
