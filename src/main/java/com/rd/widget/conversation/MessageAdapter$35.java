package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;

/**
 * Fetches group read info for one message id. It posts arg1 1 with the info, or -1 with the
 * exception text, to mGetReadInfoHandler.
 */
class MessageAdapter$35 implements Runnable {
	final MessageAdapter this$0;
	private final String val$messageid;

	MessageAdapter$35(MessageAdapter adapter, String messageid) {
		this.this$0 = adapter;
		this.val$messageid = messageid;
	}

	@Override
	public void run() {
		try {
			MessageReadInfoList msg = ApiClient.messageOfQunReadInfo(this.this$0.mContext, this.val$messageid);
			Message message = Message.obtain();
			message.arg1 = 1;
			message.obj = msg;
			this.this$0.mGetReadInfoHandler.sendMessage(message);
		} catch (Exception e) {
			Message message = Message.obtain();
			message.arg1 = -1;
			message.obj = e.getMessage();
			this.this$0.mGetReadInfoHandler.sendMessage(message);
		}
	}
}
