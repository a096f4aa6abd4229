package com.rd.widget.conversation;

import android.view.View;

class MessageAdapter$17
	implements View.OnLongClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;
	private final int val$position;

	MessageAdapter$17(MessageAdapter adapter, MessageModel model, int position)
	{
		this$0 = adapter;
		val$mm = model;
		val$position = position;
	}

	/**
	 * Stores the pressed message and position on the adapter before building the popup. Returns
	 * false, so the long click is not consumed.
	 */
	public boolean onLongClick(View view)
	{
		this$0.modeltemp = val$mm;
		this$0.mIndex = val$position;
		this$0.initPopuptWindow();
		this$0.popupWindow.setFocusable(true);
		this$0.popupWindow.update();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The popup appears 50 px above the pressed view's top-left corner.
		this$0.popupWindow.showAtLocation(view, 0, location[0], location[1] - 50);
		return false;
	}
}
