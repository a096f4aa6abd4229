/*
 * Click handler that calls displayKeybordOrVoice only while isKeybord is false, so a click with
 * isKeybord already true has no effect.
 */
package com.rd.widget.conversation;

import android.view.View;

class MessagesActivity$7
	implements android.view.View.OnClickListener
{
	MessagesActivity$7(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void onClick(View view)
	{
		if (!this.messagesActivity.isKeybord)
			this.messagesActivity.displayKeybordOrVoice();
	}
	final MessagesActivity messagesActivity;
}
