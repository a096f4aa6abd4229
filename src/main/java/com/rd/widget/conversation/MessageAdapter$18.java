package com.rd.widget.conversation;

import android.view.View;

class MessageAdapter$18
	implements View.OnLongClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;
	private final int val$position;

	MessageAdapter$18(MessageAdapter adapter, MessageModel model, int position)
	{
		this$0 = adapter;
		val$mm = model;
		val$position = position;
	}

	public boolean onLongClick(View view)
	{
		// Messages with _readdelete 2 get no popup. Unlike MessageAdapter$17, modeltemp is left
		// unchanged.
		if (val$mm.get_readdelete() != 2)
		{
			this$0.mIndex = val$position;
			this$0.initPopuptWindow();
			this$0.popupWindow.setFocusable(true);
			this$0.popupWindow.update();
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			this$0.popupWindow.showAtLocation(view, 0, location[0], location[1] - 50);
		}
		return false;
	}
}
