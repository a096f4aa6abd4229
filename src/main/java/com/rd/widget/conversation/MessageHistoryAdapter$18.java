/*
 * Click handler that builds a download URL for a video message from its owner id and stored
 * location, then opens it through the named OpenVideo action.
 */
package com.rd.widget.conversation;

import android.view.View;

import com.rd.actions.ActionRunner;

class MessageHistoryAdapter$18 implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	private final MessageModel model;

	MessageHistoryAdapter$18(MessageHistoryAdapter adapter,
			MessageModel messageModel) {
		this.adapter = adapter;
		model = messageModel;
	}

	public void onClick(final View v) {
		final String videoUrl = FileDownloadUtil.getFileDownloadURL(
				adapter.getOwnerId(model), model.getLocation());
		// If no URL is produced, the click does nothing.
		if (videoUrl != null) {
			ActionRunner.runActionByName("actions.OpenVideo", adapter.mActivity,
					videoUrl);
		}
	}
}
