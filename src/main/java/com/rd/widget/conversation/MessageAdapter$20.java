package com.rd.widget.conversation;

import android.view.MotionEvent;
import android.view.View;

class MessageAdapter$20
	implements View.OnTouchListener
{
	final MessageAdapter this$0;

	MessageAdapter$20(MessageAdapter adapter)
	{
		this$0 = adapter;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		// Any touch dismisses an open popup and clears the reference. Returns false, so the touch
		// is not consumed.
		if (this$0.popupWindow != null)
			if (this$0.popupWindow.isShowing())
			{
				this$0.popupWindow.dismiss();
				this$0.popupWindow = null;
			}
		return false;
	}
}
