/*
 * Click handler that opens the message creator's profile page with the creator's id and name. It
 * adds a flag when the creator is not one of the user's contacts. Exceptions are logged, not
 * thrown.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.view.View;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Contactor;

class MessageHistoryAdapter$2 implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	private final MessageModel model;

	MessageHistoryAdapter$2(MessageHistoryAdapter adapter,
			MessageModel messageModel) {
		this.adapter = adapter;
		model = messageModel;
	}

	public void onClick(View v) {
		try {
			final Intent i = new Intent(adapter.mContext, MyPageActivity.class);
			i.putExtra("uid", model.getCreator());
			i.putExtra("userName", model.getCreatorName());
			// The flag is set only when this check fails, so for contacts the extra is absent.
			if (!Contactor.isMyContactor(adapter.mContext, model.getCreator())) {
				i.putExtra("notMyContactor", true);
			}
			adapter.mActivity.startActivity(i);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
