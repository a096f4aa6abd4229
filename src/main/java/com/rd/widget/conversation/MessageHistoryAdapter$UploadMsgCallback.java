/*
 * Receives the upload result for one message. A null reply marks the send as failed through the
 * send helper, refreshes the row's status view and shows a network toast. Any other reply marks
 * the message sent and saves it.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;

import com.rd.common.MessageUtils;

class MessageHistoryAdapter$UploadMsgCallback implements AsyncMultiPartPost.CallBackMsg {
	final MessageHistoryAdapter adapter;
	private final ProgressBar progressBar;
	private final MessageModel model;
	private final MessageHistoryAdapter$ViewHolder viewHolder;
	private final View view;
	private final int position;

	MessageHistoryAdapter$UploadMsgCallback(MessageHistoryAdapter adapter, ProgressBar progressBar, MessageModel model,
			MessageHistoryAdapter$ViewHolder viewHolder, View view, int position) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.model = model;
		this.viewHolder = viewHolder;
		this.view = view;
		this.position = position;
	}

	@Override
	public void msg(String returnString) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// result stays null on both normal paths and becomes the model only when an exception
		// occurs. That value is what the adapter receives at the end.
		MessageModel result = null;
		try {
			if (returnString == null) {
				SendUtil.sendErrorHandle(adapter.mContext, model);
				// 更新界面
				adapter.setMessageStatus(model, viewHolder, view);
				MessageUtils.showToast(adapter.mContext, "网络不给力，请重新发送");
			} else {
				model.setSendStatus(MessageModel.SendStatus.SENDED);
				MessageModel.addMessage(adapter.mContext, model);
			}
		} catch (Exception e) {
			result = model;
			result.setSendStatus(MessageModel.SendStatus.SENDERROR);
			// 更新界面
			adapter.setMessageStatus(model, viewHolder, view);
			MessageUtils.showToast(adapter.mContext, e.getMessage());
		}
		adapter.updateMessageAfterSendComplete(position, result);
	}
}
