/*
 * Receives the outcome of an asynchronous download for one message. It hides the row's progress
 * bar and records success or failure through the file download helper. It then hands the resulting
 * message back to the adapter, which refreshes the row at the stored position.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;

import com.rd.common.MessageUtils;

import java.sql.SQLException;

class DownloadMsgCallback implements AsyncDownload.CallBackMsg {
	final MessageHistoryAdapter adapter;
	private final ProgressBar progressBar;

	private final MessageModel model;
	private final int position;

	DownloadMsgCallback(MessageHistoryAdapter adapter, ProgressBar progressBar, MessageModel model, int position) {
		this.adapter = adapter;
		this.progressBar = progressBar;

		this.model = model;
		this.position = position;
	}

	@Override
	public void msg(String returnString) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		MessageModel result;
		try {
			// Any reply other than the exact string "success", including null, takes the error
			// path.
			if ("success".equals(returnString)) {
				result = FileDownloadUtil.sendSuccessHandle(adapter.mContext, model);
			} else {
				result = FileDownloadUtil.sendErrorHandle(adapter.mContext, model);
			}
		} catch (SQLException e) {
			// On a database failure the original model is marked as a download error, so the
			// adapter still receives a message to show.
			result = model;
			result.setSendStatus(MessageModel.SendStatus.DOWNLOADERROR);
			MessageUtils.showToast(adapter.mContext, e.getMessage());
		}
		adapter.updateMessageAfterSendComplete(position, result);
	}
}
