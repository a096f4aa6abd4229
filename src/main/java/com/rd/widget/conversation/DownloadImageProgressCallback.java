/*
 * Writes each progress value, a percentage, into the image dialog's download button label.
 */
package com.rd.widget.conversation;

class DownloadImageProgressCallback implements AsyncDownload.CallBack {
	final DownLoadImageOnClick owner;

	DownloadImageProgressCallback(DownLoadImageOnClick owner) {
		this.owner = owner;
	}

	@Override
	public void update(Integer args) {
		owner.adapter.imageDialogDownloadButton.setText("正在下载(" + args + "%)");
	}
}
