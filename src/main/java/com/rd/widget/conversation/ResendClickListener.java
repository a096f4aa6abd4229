/*
 * Asks for confirmation before resending a message. "Yes" hands the message and its view holder to
 * the confirm listener, and "no" only closes the prompt.
 */
package com.rd.widget.conversation;

import android.app.AlertDialog;
import android.view.View;

class ResendClickListener implements View.OnClickListener {
	final MessageHistoryAdapter adapter;
	private final MessageModel model;
	private final MessageHistoryAdapter$ViewHolder viewHolder;

	ResendClickListener(MessageHistoryAdapter adapter, MessageModel model, MessageHistoryAdapter$ViewHolder viewHolder) {
		this.adapter = adapter;
		this.model = model;
		this.viewHolder = viewHolder;
	}

	// 重发按钮事件
	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(adapter.mActivity).setTitle("提示").setMessage("是否重新发送？").setPositiveButton("是",
				new ResendConfirmListener(ResendClickListener.this, model, viewHolder)).setNegativeButton("否",
						new ResendCancelListener(ResendClickListener.this)).show();
	}
}
