package com.rd.widget.conversation;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class MessageHistoryAdapter$20 implements OnCompletionListener {
	final MessageHistoryAdapter adapter;

	MessageHistoryAdapter$20(MessageHistoryAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The finished player is stopped and released, and the reference is cleared, so the next tap
	 * creates a new one.
	 */
	public void onCompletion(MediaPlayer player) {
		if (player != null) {
			player.stop();
			player.release();
		}
		adapter.mediaPlayer = null;
	}
}
