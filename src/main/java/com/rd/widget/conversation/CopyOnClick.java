/*
 * Copies the text of the message at adapter.mIndex to the system clipboard, then dismisses the
 * popup and clears the adapter's reference to it.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;
import android.view.View;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;

final class CopyOnClick implements View.OnClickListener {
	final MessageAdapter adapter;

	CopyOnClick(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		try {
			AppContextAttach.getInstance()
					.getClipboardManager(adapter.mContext)
					.setText(adapter.list.get(adapter.mIndex).getMessageContent());
		} catch (Exception e) {
			// A failed lookup or clipboard call is only logged, and the popup still closes below.
			LogUtil.logException(e);
		}
		adapter.popupWindow.dismiss();
		adapter.popupWindow = null;
	}
}
