/*
 * Worker-side fetch of a group message's read status by id through the API client. It posts to the
 * adapter's read-info handler either arg1 1 with the result or -1 with the exception text.
 */
package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;

class ReadInfoRunnable implements Runnable {
	final MessageHistoryAdapter adapter;
	private final String messageId;

	ReadInfoRunnable(MessageHistoryAdapter adapter,String messageId) {
		this.adapter = adapter;
		this.messageId=messageId;
	}
	@Override
	public void run() {
		try {
			MessageReadInfoList list = ApiClient.messageOfQunReadInfo(adapter.mContext, messageId);
			Message message = Message.obtain();
			message.arg1 = 1;
			message.obj = list;
			adapter.mGetReadInfoHandler.sendMessage(message);
		} catch (Exception e) {
			Message message = Message.obtain();
			message.arg1 = -1;
			message.obj = e.getMessage();
			adapter.mGetReadInfoHandler.sendMessage(message);
		}
	}	
}
