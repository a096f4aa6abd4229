/*
 * Carries out a confirmed resend. The message is first saved as sending. Voice messages that were
 * never uploaded are uploaded again before sending, while all other messages go straight to the
 * send helper. Afterwards the list is refreshed, and the row's error icon is hidden and unhooked
 * so it cannot start another resend.
 */
package com.rd.widget.conversation;

import android.content.DialogInterface;
import android.view.View;

import com.norletor.util.AudioPlayerHelper;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;

import java.io.File;
import java.sql.SQLException;

class ResendConfirmListener implements DialogInterface.OnClickListener {
	final ResendClickListener parent;
	private final MessageModel model;
	private final MessageHistoryAdapter$ViewHolder viewHolder;

	ResendConfirmListener(ResendClickListener o, MessageModel model, MessageHistoryAdapter$ViewHolder viewHolder) {
		this.parent = o;
		this.model = model;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		// 语音特殊处理
		model.setSendStatus(MessageModel.SendStatus.SENDING);
		try {
			// The sending status is written before any send starts; a database error is only
			// logged, and the resend continues.
			MessageModel.addMessage(parent.adapter.mContext, model);
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
		if (MessageType.Voice.equals(model.getType())) {
			// An empty title is taken to mean a voice message that was never uploaded. Its file
			// path is the audio helper's base path plus location1.
			if (CommonUtils.isBlank(model.getObjTitle())) {
				// 从未上传过，需要重新上传
				File voiceFile = null;
				voiceFile = new File(AudioPlayerHelper.basePath + model.getLocation1());
				SendUtil.sendFile(voiceFile, new VoiceResendCallback(ResendConfirmListener.this, model));
			} else {
				// 已上传过，直接发送
				SendUtil.sendMessage(parent.adapter.mContext, MessageModel.toBeModelList(model));
			}
		} else {
			SendUtil.sendMessage(parent.adapter.mContext, MessageModel.toBeModelList(model));
		}
		parent.adapter.updateListView(parent.adapter.list);
		// 重新发送之后，需要将重新发送按钮隐藏
		viewHolder.ivMySideSendingError.setVisibility(View.GONE);
		viewHolder.ivMySideSendingError.setOnClickListener(null);
	}

}
