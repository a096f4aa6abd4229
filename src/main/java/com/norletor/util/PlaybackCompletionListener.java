package com.norletor.util;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private final PlaybackListener listener;
	final AudioPlayerHelper manager;

	PlaybackCompletionListener(AudioPlayerHelper paramAudioPlayerHelper,
			PlaybackListener paramPlaybackListener) {
		this.manager = paramAudioPlayerHelper;
		this.listener = paramPlaybackListener;
	}

	public void onCompletion(MediaPlayer paramMediaPlayer) {
		if (this.listener != null)
			this.listener.stopPlay();
		paramMediaPlayer.release();
		this.manager.player = null;
		this.manager.playing = false;
	}
}
