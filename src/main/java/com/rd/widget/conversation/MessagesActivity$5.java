/*
 * Click handler that hides the new-message flag and reloads the latest messages.
 */
package com.rd.widget.conversation;

import android.view.View;

class MessagesActivity$5
	implements android.view.View.OnClickListener
{
	MessagesActivity$5(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void onClick(View view)
	{
		this.messagesActivity.hideNewmsgFlag();
		this.messagesActivity.refreshLastMessages();
	}
	final MessagesActivity messagesActivity;
}
