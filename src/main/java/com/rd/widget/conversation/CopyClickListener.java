/*
 * Copies the content of the message at the adapter's selected index to the clipboard when its
 * popup item is clicked, then closes that popup.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;
import android.text.ClipboardManager;
import android.view.View;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;

final class CopyClickListener implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	CopyClickListener(MessageHistoryAdapter adapter) {
		this.adapter=adapter;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		try{
			ClipboardManager clip = AppContextAttach.getInstance().getClipboardManager(adapter.mContext);
			MessageModel msg = adapter.list.get(adapter.mIndex);
			clip.setText(msg.getMessageContent());
		}catch (Exception e) {
			LogUtil.logException(e);
		}
		// This runs after the try block, so the popup is dismissed and its reference cleared even
		// when the copy throws.
		adapter.popupWindow.dismiss();
		adapter.popupWindow = null;
	}
}
