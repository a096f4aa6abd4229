package com.rd.widget.conversation;

import android.content.DialogInterface;

/**
 * Sends the captured text as a Text message once the user confirms.
 */
final class MessagesActivity$14
	implements android.content.DialogInterface.OnClickListener
{
	MessagesActivity$14(MessagesActivity messagesActivity, String s)
	{
		this.messagesActivity = messagesActivity;
		text = s;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			MessageModel messagemodel = SendUtil.storeMessageToLocal(this.messagesActivity._context, this.messagesActivity._othersideid,
					MessageType.Text, text, "", "", "", "",
					this.messagesActivity._othersideid, this.messagesActivity._othersidename, this.messagesActivity.chattype, true, false, "");
			// The read-delete input is cleared before the send, so the text is gone even if the
			// send fails.
			this.messagesActivity.etMessage_readdelete.setText("");
			this.messagesActivity.sendMMtoViewAndServer(messagemodel);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// The dialog is dismissed even when storing or sending throws.
		dialog.dismiss();
	}
	final MessagesActivity messagesActivity;
	private final String text;
}
