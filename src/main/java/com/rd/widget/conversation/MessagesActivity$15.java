package com.rd.widget.conversation;

import android.content.DialogInterface;

final class MessagesActivity$15
	implements android.content.DialogInterface.OnClickListener
{
	MessagesActivity$15(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	/**
	 * Closes the dialog without doing anything else.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	final MessagesActivity messagesActivity;
}
