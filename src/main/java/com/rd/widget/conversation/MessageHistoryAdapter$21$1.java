package com.rd.widget.conversation;

import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.util.TaskExecutor;

class MessageHistoryAdapter$21$1 implements ObjectCallback {
	private final MessageHistoryAdapter$21 listener;

	private final MessageModel model;

	MessageHistoryAdapter$21$1(
			MessageHistoryAdapter$21 listener,
			MessageModel messageModel) {
		this.listener = listener;
		model = messageModel;
	}

	/**
	 * Opens the fetched document first. Then it sets the login uid as owner, caches the document
	 * on the model and saves it in the background.
	 */
	public void back(final DocumentHtml5 d) {
		listener.adapter.openDocument(d, model.getObjTitle());
		d.setOwnerId(LoginUtil.getLoginUid2());
		model.setDocumentHtml5(d);
		TaskExecutor.getInstance()
				.execute(new MessageHistoryAdapter$21$1$1(this, d));
	}

	public void back(Object o) {
		back((DocumentHtml5) o);
	}

	/**
	 * Errors are ignored, and nothing is opened.
	 */
	public void err(String message) {
	}
}
