/*
 * Worker side of forwarding. It sends the text of the message at the adapter's selected index to
 * the recipients in ids through the API client. It then posts the outcome to the adapter's forward
 * handler: arg1 1 with the returned list, or -1 with the exception text.
 */
package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;

import java.util.List;

class ForwardRunnable implements Runnable {
	final MessageHistoryAdapter adapter;
	private final String ids;

	ForwardRunnable(MessageHistoryAdapter adapter, String ids) {
		this.adapter = adapter;
		this.ids = ids;
	}

	@Override
	public void run() {
		try {
			MessageModel msg = adapter.list
					.get(adapter.mIndex);
			List<MessageModel> list = ApiClient.messageSend(adapter.mContext,msg.getMessageContent(), ids, 0);
			Message message = Message.obtain();
			message.arg1 = 1;
			message.obj = list;
			adapter.forwardHandler.sendMessage(message);
		} catch (Exception e) {
			Message message = Message.obtain();
			message.arg1 = -1;
			message.obj = e.getMessage();
			adapter.forwardHandler.sendMessage(message);
		}
	}
}
