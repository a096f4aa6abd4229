package com.rd.widget.conversation;

import android.view.View;
import android.widget.ImageView;

class MessageAdapter$25
	implements View.OnClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;
	private final ImageView val$audioIcon;

	MessageAdapter$25(MessageAdapter adapter, MessageModel model, ImageView audioIcon)
	{
		this$0 = adapter;
		val$mm = model;
		val$audioIcon = audioIcon;
	}

	/**
	 * Toggles audio. If nothing is playing, this message starts. If this message is playing, it
	 * stops. Otherwise playback switches to this message.
	 */
	public void onClick(View v)
	{
		if ((this$0.mediaPlayer == null) || (!this$0.mediaPlayer.isPlaying()))
		{
			this$0.playAudio(val$mm, val$audioIcon);
		}
		else
		{
			if (!this$0.currentPlayerId.equals(val$mm.getId()))
			{
				this$0.stopPlay();
				this$0.playAudio(val$mm, val$audioIcon);
			}
			else
			{
				this$0.stopPlay();
			}
		}
	}
}
