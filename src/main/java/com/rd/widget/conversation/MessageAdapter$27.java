package com.rd.widget.conversation;

import android.view.View;

class MessageAdapter$27
	implements View.OnLongClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;

	MessageAdapter$27(MessageAdapter adapter, MessageModel model)
	{
		this$0 = adapter;
		val$mm = model;
	}

	public boolean onLongClick(View v)
	{
		// Opens the recall popup for this message and consumes the long click.
		this$0.initPopuptWindow_MsgBack(val$mm, v);
		return true;
	}
}
