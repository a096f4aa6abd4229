/*
 * Closes the image dialog when the photo is tapped.
 */
package com.rd.widget.conversation;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class MessageAdapter$22$3
	implements PhotoViewAttacher.OnViewTapListener
{
	final MessageAdapter$22 this$1;

	MessageAdapter$22$3(MessageAdapter$22 outer)
	{
		this$1 = outer;
	}

	public void onViewTap(View view, float x, float y)
	{
		this$1.this$0.imageDialog.cancel();
	}
}
