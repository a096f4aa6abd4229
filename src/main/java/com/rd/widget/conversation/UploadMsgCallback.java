package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;

import com.rd.common.MessageUtils;

/**
 * Handles the end of an upload. A null msg means the send failed.
 */
class UploadMsgCallback implements AsyncMultiPartPost.CallBackMsg {
	private final ProgressBar progressBar;
	private final int position;
	private final View view;
	private final MessageAdapter.ViewHolder holder;
	private final MessageModel model;
	final MessageAdapter adapter;

	UploadMsgCallback(MessageAdapter adapter1, ProgressBar progressBar1, MessageModel model1, MessageAdapter.ViewHolder holder1, View view1, int position1) {
		super();
		this.adapter = adapter1;
		this.progressBar = progressBar1;
		this.model = model1;
		this.holder = holder1;
		this.view = view1;
		this.position = position1;
	}

	@Override
	public void msg(String msg) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// Stays null on success or when the error handling succeeds. Only if that handling throws
		// is the model marked SENDERROR and passed on.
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
		// Runs for every outcome, success included.
		adapter.updateMessageAfterSendComplete(position, failedModel);
	}
}
