package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;

import java.util.List;

/**
 * Sends the message at mIndex to ids on a background thread. The result list or the exception text
 * goes to forwardHandler with arg1 1 or -1.
 */
class MessageAdapter$33 implements Runnable {
	final MessageAdapter this$0;

	private final String val$ids;

	MessageAdapter$33(MessageAdapter adapter, String ids) {
		this.this$0 = adapter;
		this.val$ids = ids;
	}

	@Override
	public void run() {
		try {
			List<MessageModel> msgs = ApiClient.messageSend(this.this$0.mContext,
					((MessageModel) this.this$0.list.get(this.this$0.mIndex)).getMessageContent(), this.val$ids, 0);
			Message message = Message.obtain();
			message.arg1 = 1;
			message.obj = msgs;
			this.this$0.forwardHandler.sendMessage(message);
		} catch (Exception e) {
			Message message = Message.obtain();
			message.arg1 = -1;
			message.obj = e.getMessage();
			this.this$0.forwardHandler.sendMessage(message);
		}

	}
}
