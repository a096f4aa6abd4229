package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;

/**
 * Runs readDeleteCheck for this message id. The int result goes to readdeletecheckHandler with
 * arg1 1; a failure goes with arg1 -1 and the exception text.
 */
class MessageAdapter$37 implements Runnable {
	final MessageAdapter this$0;
	private final MessageModel val$mm;

	MessageAdapter$37(MessageAdapter adapter, MessageModel model) {
		this.this$0 = adapter;
		this.val$mm = model;
	}

	@Override
	public void run() {
		try {
			int msg = ApiClient.readDeleteCheck(this.this$0.mContext, this.val$mm.getId());
			Message message = Message.obtain();
			message.arg1 = 1;
			message.obj = Integer.valueOf(msg);
			this.this$0.readdeletecheckHandler.sendMessage(message);
		} catch (Exception e) {
			Message message = Message.obtain();
			message.arg1 = -1;
			message.obj = e.getMessage();
			this.this$0.readdeletecheckHandler.sendMessage(message);
		}
	}
}
