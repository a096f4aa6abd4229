/*
 * Starts downloading the full image for adapter.messageOfDownloadingImage into the download
 * directory, saves its local path with the message, and hands progress and outcome to two
 * callbacks that update the image dialog's download button.
 */
package com.rd.widget.conversation;

import android.view.View;

import com.norletor.core.file2.FileOpener;
import com.norletor.util.ServerConfig;

import java.io.File;
import java.sql.SQLException;

final class DownLoadImageOnClick implements View.OnClickListener {
	final MessageAdapter adapter;

	DownLoadImageOnClick(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Detached so further taps cannot start a second download; DownloadImageMsgCallback
		// attaches a new listener only on failure.
		adapter.imageDialogDownloadButton.setOnClickListener(null);
		File dirFile = new File(ServerConfig.jldDirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The local name is the last path part of objTitle, so an objTitle of a/b/pic.jpg gives
		// jldDirPath plus pic.jpg.
		adapter.messageOfDownloadingImage.setLocalFilePath(ServerConfig.jldDirPath + new File(adapter.messageOfDownloadingImage.getObjTitle()).getName());
		try {
			// A failed save is ignored and the download still starts.
			MessageModel.addMessage(adapter.mContext, adapter.messageOfDownloadingImage);
		} catch (SQLException e) {
		}
		adapter.downloadImagePost = new AsyncDownload(adapter.mContext, FileOpener.buildFileUrl(adapter.getOwnerId(adapter.messageOfDownloadingImage),
				adapter.messageOfDownloadingImage.getLocation()), adapter.messageOfDownloadingImage.getLocalFilePath());
		adapter.downloadImagePost.setCallBack(new DownloadImageProgressCallback(DownLoadImageOnClick.this));
		adapter.downloadImagePost.setCallBackMsg(new DownloadImageMsgCallback(DownLoadImageOnClick.this));
		adapter.downloadImagePost.execute();
	}
}
