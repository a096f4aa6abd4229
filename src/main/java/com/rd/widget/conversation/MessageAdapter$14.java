/*
 * Receives the asynchronously loaded HTML5 document for a message, attaches it to the message
 * model, shows either a failure image or the document's preview picture in the row's ImageView,
 * and then hands persistence to TaskExecutor through MessageAdapter$14$1.
 */
package com.rd.widget.conversation;

import android.widget.ImageView;

import com.norletor.core.ObjectCallback;
import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;

class MessageAdapter$14
	implements ObjectCallback
{
	final MessageAdapter this$0;
	private final String val$ownerId;
	private final MessageModel val$mm;
	private final ImageView val$imageView;
	private final String val$fid;

	MessageAdapter$14(MessageAdapter adapter, String ownerId, MessageModel model, ImageView imageView, String fid)
	{
		this$0 = adapter;
		val$ownerId = ownerId;
		val$mm = model;
		val$imageView = imageView;
		val$fid = fid;
	}

	public void back(DocumentHtml5 back)
	{
		// A null result is ignored, leaving the message and image unchanged; err below is also a
		// no-op.
		if (back != null)
		{
			back.setOwnerId(val$ownerId);
			val$mm.setDocumentHtml5(back);
			if (back.isTranFail())
				val$imageView.setImageResource(2130838005);
			else
				ImageLoaderManager.getInstance().displayWithLoading(back.getPic(), val$imageView, 2130838006);
			// Saving is posted to the executor instead of running inside this callback.
			TaskExecutor.getInstance().post(new MessageAdapter$14$1(this, back, val$fid));
		}
	}

	public void back(Object o)
	{
		// Untyped results are cast, so any object other than a DocumentHtml5 or null throws
		// ClassCastException.
		back((DocumentHtml5) o);
	}

	public void err(String err)
	{
	}
}
