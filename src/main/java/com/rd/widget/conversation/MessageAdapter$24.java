/*
 * Plays a video message by building its download URL from the owner id and the stored location,
 * then running the OpenVideo action with it.
 */
package com.rd.widget.conversation;

import android.view.View;

import com.rd.actions.ActionRunner;
import com.rd.actions.OpenVideo;

class MessageAdapter$24
	implements View.OnClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;

	MessageAdapter$24(MessageAdapter adapter, MessageModel model)
	{
		this$0 = adapter;
		val$mm = model;
	}

	public void onClick(View v)
	{
		String videoUrl = FileDownloadUtil.getFileDownloadURL(this$0.getOwnerId(val$mm), val$mm.getLocation());
		// Nothing happens if no URL can be built.
		if (videoUrl != null)
			ActionRunner.runActionClass(OpenVideo.class, this$0.mActivity, videoUrl);
	}
}
