/*
 * Handles the end of the dialog image download: on success it shows the saved file and hides the
 * download button, otherwise it shows an error toast.
 */
package com.rd.widget.conversation;

import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.MessageUtils;

class MessageAdapter$22$5
	implements AsyncDownload.CallBackMsg
{
	final MessageAdapter$22 this$1;

	MessageAdapter$22$5(MessageAdapter$22 outer)
	{
		this$1 = outer;
	}

	public void msg(String msg)
	{
		if ("success".equals(msg))
		{
			String uil = "file://" + this$1.this$0.messageOfDownloadingImage.getLocalFilePath();
			ImageLoaderManager.getInstance().displayWithLoading(uil, this$1.this$0.imageDialogImageView, 0);
			this$1.this$0.downloadImagePost = null;
			this$1.this$0.imageDialogDownloadButton.setText("");
			this$1.this$0.imageDialogDownloadButton.setVisibility(8);
			this$1.this$0.imageDialogDownloadButton.setOnClickListener(null);
		}
		else
		{
			MessageUtils.showToast(this$1.this$0.mContext, "加载失败");
		}
		// The progress bar is hidden on both outcomes.
		this$1.this$0.messageOfDownloadingProgressBar.setVisibility(8);
	}
}
