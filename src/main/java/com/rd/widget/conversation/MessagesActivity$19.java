package com.rd.widget.conversation;

import android.util.Log;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;

class MessagesActivity$19
	implements JsonCallback
{
	MessagesActivity$19(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	/**
	 * Records a sent cloud file. The returned Id fills both file-id arguments, and the location
	 * fields are left unset. A null json shows message instead, and exceptions are logged.
	 */
	public void exec(String message, JsonNode json)
	{
		try
		{
			if (json != null)
			{
				String id = json.getString("Id");
				if (id != null)
				{
					MessageModel model = SendUtil.storeMessageToLocal(this.messagesActivity._context,
							this.messagesActivity._othersideid, MessageType.CloudFile, 
							"[云文件]", this.messagesActivity.cloudFileItem.getFileName(), this.messagesActivity.cloudFileItem.getFileSize()
							, id, id, this.messagesActivity._othersideid, this.messagesActivity._othersidename, this.messagesActivity.chattype, true, false, "");
					this.messagesActivity.sendMMtoViewAndServer(model);
				}
			} else
			{
				MessageUtils.showToast(this.messagesActivity._context, message);
			}
		} catch (Exception e)
		{
			Log.e("MessagesActivity", "storing or sending cloud file message failed", e);
		}
	}
	final MessagesActivity messagesActivity;
}
