package com.rd.widget.conversation;

import android.view.View;

class MessageAdapter$30 implements View.OnLongClickListener {
	final MessageAdapter this$0;

	private final MessageModel val$mm;

	MessageAdapter$30(MessageAdapter adapter, MessageModel model) {
		this.this$0 = adapter;
		this.val$mm = model;
	}

	@Override
	public boolean onLongClick(View view) {
		// Returns true so the long press is consumed and no normal click follows the popup.
		this.this$0.initPopuptWindow_MsgBack(this.val$mm, view);
		return true;
	}
}
