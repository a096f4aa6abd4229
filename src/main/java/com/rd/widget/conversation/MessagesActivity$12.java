/*
 * Background task that adds the other party as a contact through the API client and reports to the
 * activity's mHandler. On success it sends arg1 1 with the Contactor; on any exception it sends
 * arg1 -1 with the exception text.
 */
package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.widget.contactor.Contactor;

class MessagesActivity$12
	implements Runnable
{
	MessagesActivity$12(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void run()
	{
		try
		{
			Contactor contactor = ApiClient.contactorAddFromSearch(
					this.messagesActivity._context, this.messagesActivity._othersideid);
			// Message.obtain reuses a pooled message instead of allocating a new one.
			Message message = Message.obtain();
			message.arg1 = 1;
			message.obj = contactor;
			this.messagesActivity.mHandler.sendMessage(message);
		} catch (Exception e)
		{
			Message message = Message.obtain();
			message.arg1 = -1;
			message.obj = e.getMessage();
			this.messagesActivity.mHandler.sendMessage(message);
		}
	}
	final MessagesActivity messagesActivity;
}
