package com.rd.widget.conversation;

import android.view.MotionEvent;
import android.view.View;

class MessagesActivity$3
	implements android.view.View.OnTouchListener
{
	MessagesActivity$3(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	/**
	 * Returns false so the touch still reaches the view underneath.
	 */
	public boolean onTouch(View view, MotionEvent event)
	{
		// isPointers is only ever set here, never cleared.
		if (event.getPointerCount() > 1)
			this.messagesActivity.isPointers = true;
		// 0 is View.VISIBLE, so any touch closes an open menu.
		if (this.messagesActivity.gv_menu.getVisibility() == 0)
		{
			this.messagesActivity.menuItem.setIcon(R.drawable.sctp_selector);
			this.messagesActivity.gv_menu.setVisibility(8);
		}
		return false;
	}
	final MessagesActivity messagesActivity;
}
