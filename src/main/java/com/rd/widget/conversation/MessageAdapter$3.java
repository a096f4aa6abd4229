package com.rd.widget.conversation;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click on the send-error icon. It asks for confirmation before resending; the yes handler
 * receives the message and the view holder.
 */
class MessageAdapter$3 implements View.OnClickListener {
	final MessageAdapter this$0;
	private final MessageModel val$mm;
	private final MessageAdapter$ViewHolder val$viewHolder;

	MessageAdapter$3(MessageAdapter adapter, MessageModel model, MessageAdapter$ViewHolder holder) {
		this.this$0 = adapter;
		this.val$mm = model;
		this.val$viewHolder = holder;
	}

	@Override
	public void onClick(View view) {
		(new AlertDialog.Builder(this.this$0.mActivity)).setTitle("提示").setMessage("是否重新发送？")
				.setPositiveButton("是", new MessageAdapter$3$1(this, this.val$mm, this.val$viewHolder))
				.setNegativeButton("否", new MessageAdapter$3$2(this)).show();
	}
}
