/*
 * Handles the add-contact result, with the outcome in arg1 and the payload in obj. When arg1 is 1,
 * obj is a Contactor that is saved locally and confirmed with a toast; any other arg1 carries
 * error text for a toast.
 */
package com.rd.widget.conversation;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Contactor;

import java.sql.SQLException;

class MessagesActivity$11
	extends Handler
{
	MessagesActivity$11(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void handleMessage(Message message)
	{
		try
		{
			// The progress dialog is dismissed first, whatever the outcome.
			this.messagesActivity.dialog.dismiss();
			if (message.arg1 == 1)
			{
				Contactor contactor = (Contactor) message.obj;
				if (contactor != null)
				{
					try
					{
						// A database failure here is only logged, and the success toast still
						// shows.
						Contactor.add(this.messagesActivity._context, contactor);
					}
					catch (SQLException sqlException)
					{
						LogUtil.logException(sqlException);
					}
					Toast.makeText(this.messagesActivity.getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
				}
			} else
			{
				MessageUtils.showToast(this.messagesActivity._context, (String) message.obj);
			}
		} catch (Exception e)
		{
		}
	}
	final MessagesActivity messagesActivity;
}
