package com.rd.widget.conversation;

import android.view.MotionEvent;
import android.view.View;

class MessageHistoryAdapter$15 implements View.OnTouchListener {
	final MessageHistoryAdapter adapter;

	MessageHistoryAdapter$15(MessageHistoryAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Any touch closes an open popup and drops it, so a later long press builds a new one.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (adapter.popupWindow != null && adapter.popupWindow.isShowing()) {
			adapter.popupWindow.dismiss();
			adapter.popupWindow = null;
		}
		return false;
	}
}
