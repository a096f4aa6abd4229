/*
 * Handles the end of a file download for one message row: it hides the row's progress bar,
 * converts the download result into an updated MessageModel, and hands that model back to the
 * adapter for the same list position.
 */
package com.rd.widget.conversation;

import android.widget.ProgressBar;

import com.rd.common.MessageUtils;

import java.sql.SQLException;

class MessageAdapter$10
	implements AsyncDownload.CallBackMsg
{
	final MessageAdapter this$0;
	private final ProgressBar val$pb;
	private final MessageModel val$mm;
	private final int val$position;

	MessageAdapter$10(MessageAdapter adapter, ProgressBar bar, MessageModel model, int position)
	{
		this$0 = adapter;
		val$pb = bar;
		val$mm = model;
		val$position = position;
	}

	public void msg(String msg)
	{
		if (val$pb != null) val$pb.setVisibility(8);
		MessageModel me;
		try
		{
			// Only the exact string "success" counts as success; any other text, including null,
			// goes to the error handler.
			if ("success".equals(msg))
				me = FileDownloadUtil.sendSuccessHandle(this$0.mContext, val$mm);
			else
				me = FileDownloadUtil.sendErrorHandle(this$0.mContext, val$mm);
		}
		catch (SQLException e)
		{
			// On a database failure the original model is reused and marked DOWNLOADERROR, so
			// updateMessageAfterSendComplete still receives a model on every path.
			me = val$mm;
			me.setSendStatus(MessageModel.SendStatus.DOWNLOADERROR);
			MessageUtils.showToast(this$0.mContext, e.getMessage());
		}
		this$0.updateMessageAfterSendComplete(val$position, me);
	}
}
