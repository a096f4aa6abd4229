package com.rd.widget.conversation;

import android.content.DialogInterface;
import android.view.View;

import com.rd.common.LogUtil;

import java.sql.SQLException;

/**
 * Yes button of the resend prompt.
 */
class MessageAdapter$3$1 implements DialogInterface.OnClickListener {
	final MessageAdapter$3 this$1;
	private final MessageModel val$mm;
	private final MessageAdapter$ViewHolder val$viewHolder;

	MessageAdapter$3$1(MessageAdapter$3 listener, MessageModel model, MessageAdapter$ViewHolder holder) {
		this.this$1 = listener;
		this.val$mm = model;
		this.val$viewHolder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Status is set to SENDING before saving so the stored row matches the retry; a failed
		// save is only logged and sending goes on.
		this.val$mm.setSendStatus(MessageModel.SendStatus.SENDING);

		try {
			MessageModel.addMessage(this.this$1.this$0.mContext, this.val$mm);
		} catch (SQLException e) {
			LogUtil.logException(e);
		}

		SendUtil.sendMessage(this.this$1.this$0.mContext, MessageModel.toBeModelList(this.val$mm));
		this.this$1.this$0.updateListView(this.this$1.this$0.list);
		// The error icon is hidden and loses its listener, so it cannot reopen the prompt while
		// sending.
		this.val$viewHolder.ivMySideSendingError.setVisibility(View.GONE);
		this.val$viewHolder.ivMySideSendingError.setOnClickListener((View.OnClickListener) null);
	}
}
