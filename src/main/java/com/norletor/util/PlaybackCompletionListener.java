/*
 * Completion hook that AudioPlayerHelper.play installs: it tells the listener playback stopped,
 * releases the finished player, and clears the helper's player and playing fields so another clip
 * can start.
 */
package com.norletor.util;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private final PlaybackListener listener;
	final AudioPlayerHelper manager;

	PlaybackCompletionListener(AudioPlayerHelper manager,
			PlaybackListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	public void onCompletion(MediaPlayer player) {
		if (this.listener != null)
			this.listener.stopPlay();
		player.release();
		this.manager.player = null;
		this.manager.playing = false;
	}
}
