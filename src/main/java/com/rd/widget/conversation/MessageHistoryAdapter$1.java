/*
 * Click handler that opens the message creator's profile page, passing the creator's id and
 * display name as extras. Any exception while building or starting the intent is logged instead of
 * being thrown.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.view.View;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.common.LogUtil;

class MessageHistoryAdapter$1 implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	private final MessageModel model;

	MessageHistoryAdapter$1(MessageHistoryAdapter adapter,
			MessageModel messageModel) {
		this.adapter = adapter;
		model = messageModel;
	}

	public void onClick(View v) {
		try {
			final Intent i = new Intent(adapter.mContext, MyPageActivity.class);
			i.putExtra("uid", model.getCreator());
			i.putExtra("userName", model.getCreatorName());
			// The intent is built with the adapter's context but started from its activity.
			adapter.mActivity.startActivity(i);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
