/*
 * Click handler that passes the clicked message's id to the adapter to fetch who has read that
 * message.
 */
package com.rd.widget.conversation;

import android.view.View;

class MessageHistoryAdapter$12 implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	private final MessageModel model;

	MessageHistoryAdapter$12(MessageHistoryAdapter adapter,
			MessageModel messageModel) {
		this.adapter = adapter;
		model = messageModel;
	}

	public void onClick(View v) {
		adapter.getMessageReadInfo(model.getId());
	}
}
