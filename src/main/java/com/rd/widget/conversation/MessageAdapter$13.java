package com.rd.widget.conversation;

import android.view.View;

class MessageAdapter$13
	implements View.OnLongClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;

	MessageAdapter$13(MessageAdapter adapter, MessageModel model)
	{
		this$0 = adapter;
		val$mm = model;
	}

	/**
	 * Opens the recall popup for this message and consumes the long click.
	 */
	public boolean onLongClick(View view)
	{
		this$0.initPopuptWindow_MsgBack(val$mm, view);
		return true;
	}
}
