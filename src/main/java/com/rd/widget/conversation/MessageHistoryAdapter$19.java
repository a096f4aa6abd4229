package com.rd.widget.conversation;

import android.view.View;
import android.widget.ImageView;

class MessageHistoryAdapter$19 implements View.OnClickListener {
	MessageHistoryAdapter$19(MessageHistoryAdapter adapter,
			MessageModel messageModel, ImageView imageView) {
		this.adapter = adapter;
		model = messageModel;
		audioIcon = imageView;
	}

	final MessageHistoryAdapter adapter;

	private final ImageView audioIcon;

	private final MessageModel model;

	/**
	 * If nothing is playing, this message plays. If a different message is playing, it is stopped
	 * and this one starts. If this message is playing, it stops.
	 */
	public void onClick(View v) {
		if (adapter.mediaPlayer == null || !adapter.mediaPlayer.isPlaying()) {
			adapter.playAudio(model, audioIcon);
		} else {
			if (!adapter.currentPlayerId.equals(model.getId())) {
				adapter.stopPlay();
				adapter.playAudio(model, audioIcon);
			} else {
				adapter.stopPlay();
			}
		}
	}
}
