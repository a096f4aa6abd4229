package com.rd.widget.conversation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.norletor.core.notify.PushMessageNotifier;

import java.sql.SQLException;

/**
 * Drives the sending indicator of one message; the final state is decided when the animation ends.
 */
class MessageAdapter$4 implements Animation.AnimationListener {
	final MessageAdapter this$0;

	private final MessageModel val$mm;

	private final ImageView val$view;

	MessageAdapter$4(MessageAdapter adapter, MessageModel model, ImageView view) {
		this.this$0 = adapter;
		this.val$mm = model;
		this.val$view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Ending without SENDED marks the message SENDERROR and saves it, so the animation length
		// bounds the wait.
		if (MessageModel.SendStatus.SENDED == this.val$mm.getSendStatus()) {
			animation.cancel();
			this.val$view.setBackgroundResource(0);
			this.val$view.setVisibility(View.GONE);
			this.this$0.notifyDataSetChanged();
		} else {
			animation.cancel();
			this.val$mm.setSendStatus(MessageModel.SendStatus.SENDERROR);
			try {
				MessageModel.addMessage(this.this$0.mContext, this.val$mm);
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.this$0.notifyDataSetChanged();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		try {
			// Each repeat polls the database. Once the stored row is SENDED, the in-memory model
			// is updated and the indicator stops.
			MessageModel model = MessageModel.quaryByMid(this.this$0.mContext, this.val$mm.getId());
			if (model != null && MessageModel.SendStatus.SENDED == model.getSendStatus()) {
				this.val$mm.setSendStatus(MessageModel.SendStatus.SENDED);
				animation.cancel();
				this.val$view.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Only Text and CloudFile messages show the indicator and post message 8 to the notifier
		// handler; other types hide the view at once.
		if (MessageType.Text.equals(this.val$mm.getType()) || MessageType.CloudFile.equals(this.val$mm.getType())) {
			this.val$view.setBackgroundResource(android.R.drawable.ic_popup_sync);
			if (PushMessageNotifier.getInstance().getHandler() != null) {
				PushMessageNotifier.getInstance().getHandler().obtainMessage(8).sendToTarget();
			}
		} else {
			this.val$view.setVisibility(View.GONE);
		}

	}
}
