package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norletor.ui.commonActivity.WebViewActivity;
import com.rd.common.LogUtil;

import java.sql.SQLException;

/**
 * Text-message click: it first reveals a pending read-then-delete message, then opens a link found
 * in the text.
 */
class MessageHistoryAdapter$16 implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	private final Boolean isFromOtherSide;

	private final MessageModel model;

	private final TextView textView;

	MessageHistoryAdapter$16(MessageHistoryAdapter adapter,
			Boolean isFromOtherSide, MessageModel model, TextView textView) {
		this.adapter = adapter;
		this.isFromOtherSide = isFromOtherSide;
		this.model = model;
		this.textView = textView;
	}

	public void onClick(View v) {
		int _readdelete;
		if (isFromOtherSide) {
			// A value above 5 marks an unread message. It is set to 2 and saved before the text is
			// shown, and readGoneDeal gets the old value.
			if (model.get_readdelete() > 5) {
				_readdelete = model.get_readdelete();
				model.set_readdelete(2);
				try {
					MessageModel.addMessage(adapter.mContext, model);
				} catch (SQLException e) {
					LogUtil.logException(e);
				}
				textView.setBackgroundResource(R.drawable.msgboxbgleft);
				textView.setText(model.getMessageContent());
				textView.setVisibility(View.VISIBLE);
				MessageHistoryAdapter.readGoneDeal(model,
						_readdelete);
			}
		}
		adapter.setMessageURL(textView, model.getMessageContent(),
				"pressed");
		// The URL fields are read right after setMessageURL. middle is used when midbool is set,
		// otherwise third.
		if (adapter.urlbool) {
			String urltow = null;
			if (adapter.midbool) {
				urltow = adapter.middle;
			} else {
				urltow = adapter.third;
			}
			// A null URL opens nothing.
			if (urltow != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", urltow);
				intent.putExtras(bundle);
				intent.setClass(adapter.mActivity, WebViewActivity.class);
				adapter.mActivity.startActivity(intent);
			}
		}
	}
}
