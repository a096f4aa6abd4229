/*
 * Stops the image download when the image dialog is dismissed.
 */
package com.rd.widget.conversation;

import android.content.DialogInterface;

class MessageAdapter$22$1
	implements DialogInterface.OnDismissListener
{
	final MessageAdapter$22 this$1;

	MessageAdapter$22$1(MessageAdapter$22 outer)
	{
		this$1 = outer;
	}

	public void onDismiss(DialogInterface dialog)
	{
		// The fields are cleared only when a download is running; a dialog for an image already on
		// disk leaves them as they are.
		if (this$1.this$0.downloadImagePost != null)
		{
			this$1.this$0.downloadImagePost.cancel(true);
			this$1.this$0.downloadImagePost = null;
			this$1.this$0.messageOfDownloadingImage = null;
		}
	}
}
