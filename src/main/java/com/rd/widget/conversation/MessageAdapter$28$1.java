package com.rd.widget.conversation;

import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.util.TaskExecutor;
import com.rd.common.MessageUtils;

class MessageAdapter$28$1 implements ObjectCallback {
	final MessageAdapter$28 this$1;
	
	private final MessageModel val$mm;

	MessageAdapter$28$1(MessageAdapter$28 listener, MessageModel model) {
		this.this$1 = listener;
		this.val$mm = model;
	}

	/**
	 * Opens the fetched document, stamps the current login uid as owner, caches it on the message,
	 * then continues on a TaskExecutor thread.
	 */
	public void back(final DocumentHtml5 html) {
		this.this$1.this$0.openDocument(html, this.val$mm.getObjTitle());
		html.setOwnerId(LoginUtil.getLoginUid2());
		this.val$mm.setDocumentHtml5(html);
		TaskExecutor.getInstance().execute(new MessageAdapter$28$1$1(this, html));
	}

	@Override
	public void back(Object result) {
		// A result that is not a DocumentHtml5 throws ClassCastException here.
		back((DocumentHtml5) result);
	}

	@Override
	public void err(String error) {
		MessageUtils.showToast(this.this$1.this$0.mContext, "您的文档可能已加密，无法在线展示");
	}
}
