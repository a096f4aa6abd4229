/*
 * Finishes an upload: hides the progress bar and, when the result message is null, treats the send
 * as failed, marks the model through SendUtil and redraws its status. In every case the adapter is
 * told the send at position is complete.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;

import com.rd.common.MessageUtils;

class UploadMsgCallback implements AsyncMultiPartPost.CallBackMsg {
	private final ProgressBar progressBar;
	private final int position;
	private final View view;
	private final MessageAdapter.ViewHolder holder;
	private final MessageModel model;
	final MessageAdapter adapter;

	UploadMsgCallback(MessageAdapter adapter, ProgressBar progressBar, MessageModel model, MessageAdapter.ViewHolder holder, View view, int position) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.model = model;
		this.holder = holder;
		this.view = view;
		this.position = position;
	}

	@Override
	public void msg(String msg) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		MessageModel failedModel = null;
		if (msg == null) {
			try {
				SendUtil.sendErrorHandle(adapter.mContext, model);
				adapter.setMessageStatus(model, holder, view);
				MessageUtils.showToast(adapter.mContext, "网络不给力，请重新发送");
			} catch (Exception e) {
				failedModel = model;
				failedModel.setSendStatus(MessageModel.SendStatus.SENDERROR);
				adapter.setMessageStatus(model, holder, view);
				MessageUtils.showToast(adapter.mContext, e.getMessage());
			}
		}
		adapter.updateMessageAfterSendComplete(position, failedModel);
	}
}
