/*
 * Switches a voice message's icon between playing and stopped art as playback starts and ends,
 * choosing sender or receiver art by whether the logged-in user's id, uppercased, equals the
 * message creator.
 */
package com.rd.widget.conversation;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.norletor.core.LoginUtil;
import com.norletor.util.PlaybackListener;

class PlayVoiceListener implements PlaybackListener {
	private final AnimationDrawable animation;
	private final View view;
	private final MessageModel model;
	final PlayVoiceOnClick owner;

	PlayVoiceListener(PlayVoiceOnClick owner, MessageModel model,
			View view, AnimationDrawable animation) {
		this.owner = owner;
		this.model = model;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void starPlay() {
		if (LoginUtil.getLoginUid2().toUpperCase().equals(model.getCreator())) {
			((ImageView) view).setImageResource(R.drawable.voice_icon_myside_stop);
		} else {
			((ImageView) view).setImageResource(R.drawable.voice_icon_otherside_stop);
		}
		animation.start();
	}

	@Override
	public void stopPlay() {
		if (LoginUtil.getLoginUid2().toUpperCase().equals(model.getCreator())) {
			((ImageView) view).setImageResource(R.drawable.voice_icon_myside_play);
		} else {
			((ImageView) view).setImageResource(R.drawable.voice_icon_otherside_play);
		}
		// Frame 0 is selected before stopping so the animation rests on its first frame rather
		// than wherever it paused.
		animation.selectDrawable(0);
		animation.stop();
		// Clearing ivPlaying tells PlayVoiceOnClick that nothing is playing.
		owner.adapter.ivPlaying = null;
	}
}
