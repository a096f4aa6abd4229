package com.rd.widget.conversation;

import android.view.Gravity;
import android.view.View;

class MessageHistoryAdapter$14 implements View.OnLongClickListener {
	final MessageHistoryAdapter adapter;

	private final MessageModel model;

	private final int position;

	MessageHistoryAdapter$14(MessageHistoryAdapter adapter,
			MessageModel messageModel, int position) {
		this.adapter = adapter;
		model = messageModel;
		this.position = position;
	}

	public boolean onLongClick(View v) {
		// A message whose _readdelete is 2 gets no popup. Any other value shows it 50 px above the
		// view.
		if (model.get_readdelete() != 2) {
			adapter.mIndex = position;
			adapter.initPopuptWindow();
			adapter.popupWindow.setFocusable(true);
			adapter.popupWindow.update();
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			adapter.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
					location[0], location[1] - 50);
		}
		// The long click is left unconsumed in both cases.
		return false;
	}
}
