package com.rd.widget.conversation;

import android.view.Gravity;
import android.view.View;

class MessageHistoryAdapter$13 implements View.OnLongClickListener {
	final MessageHistoryAdapter adapter;

	private final int position;

	MessageHistoryAdapter$13(MessageHistoryAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Stores the pressed position, rebuilds the popup and shows it 50 px above the view. Returning
	 * false leaves the long click unconsumed.
	 */
	public boolean onLongClick(View v) {
		adapter.mIndex = position;
		adapter.initPopuptWindow();
		adapter.popupWindow.setFocusable(true);
		adapter.popupWindow.update();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		adapter.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0], location[1] - 50);
		return false;
	}
}
