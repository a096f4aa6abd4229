/*
 * Handles the end of a full-image download: on "success" it shows the saved file in the dialog's
 * image view and hides the button; any other message restores the button's label with the image
 * description and a fresh click listener so the user can retry.
 */
package com.rd.widget.conversation;

import android.view.View;

import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.MessageUtils;

class DownloadImageMsgCallback implements AsyncDownload.CallBackMsg {
	final DownLoadImageOnClick owner;

	DownloadImageMsgCallback(DownLoadImageOnClick owner) {
		this.owner = owner;
	}

	@Override
	public void msg(String msg) {
		if ("success".equals(msg)) {
			MessageUtils.showToast(owner.adapter.mContext, "下载完成");
			ImageLoaderManager.getInstance().displayWithLoading("file://" + owner.adapter.messageOfDownloadingImage.getLocalFilePath(), owner.adapter.imageDialogImageView, 0);
			// Both branches clear downloadImagePost, marking that no download is running.
			owner.adapter.downloadImagePost = null;
			owner.adapter.imageDialogDownloadButton.setText("");
			owner.adapter.imageDialogDownloadButton.setVisibility(View.GONE);
			owner.adapter.imageDialogDownloadButton.setOnClickListener(null);
		} else {
			MessageUtils.showToast(owner.adapter.mContext, "下载失败");
			owner.adapter.downloadImagePost = null;
			owner.adapter.imageDialogDownloadButton.setText("查看原图 (" + owner.adapter.messageOfDownloadingImage.getObjDesc() + ")");
			owner.adapter.imageDialogDownloadButton.setOnClickListener(new DownLoadImageOnClick(owner.adapter));
		}
	}
}
