package com.rd.widget.conversation;

import android.view.View;

class MessageAdapter$16
	implements View.OnClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;

	MessageAdapter$16(MessageAdapter adapter, MessageModel model)
	{
		this$0 = adapter;
		val$mm = model;
	}

	public void onClick(View view)
	{
		// Requests read info for this message's id.
		this$0.getMessageReadInfo(val$mm.getId());
	}
}
