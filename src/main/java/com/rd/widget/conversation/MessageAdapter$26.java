package com.rd.widget.conversation;

import android.media.MediaPlayer;

class MessageAdapter$26
	implements MediaPlayer.OnCompletionListener
{
	final MessageAdapter this$0;

	MessageAdapter$26(MessageAdapter adapter)
	{
		this$0 = adapter;
	}

	/**
	 * The finished player is released and cleared, so the next click creates a new one.
	 */
	public void onCompletion(MediaPlayer mp)
	{
		if (mp != null)
		{
			mp.stop();
			mp.release();
		}
		this$0.mediaPlayer = null;
	}
}
