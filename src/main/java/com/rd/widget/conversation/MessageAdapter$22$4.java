/*
 * Passes each download progress percent to the dialog's round progress bar.
 */
package com.rd.widget.conversation;

class MessageAdapter$22$4
	implements AsyncDownload.CallBack
{
	final MessageAdapter$22 this$1;

	MessageAdapter$22$4(MessageAdapter$22 outer)
	{
		this$1 = outer;
	}

	public void update(Integer percent)
	{
		this$1.this$0.messageOfDownloadingProgressBar.setProgress(percent.intValue());
	}
}
