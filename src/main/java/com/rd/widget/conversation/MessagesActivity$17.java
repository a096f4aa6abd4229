/*
 * Callback for a cloud-file send. When the response carries an Id, it stores a local CloudFile
 * message built from the activity's current cloudFileItem and passes it to sendMMtoViewAndServer.
 */
package com.rd.widget.conversation;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;

class MessagesActivity$17
	implements JsonCallback
{
	MessagesActivity$17(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void exec(String message, JsonNode json)
	{
		try
		{
			if (json != null)
			{
				String id = json.getString("Id");
				// A response without an Id stores nothing, sends nothing and shows no toast.
				if (id != null)
				{
					// The cloud file's own id fills both file-id arguments, while the returned Id
					// goes into both location fields below.
					MessageModel model = SendUtil.storeMessageToLocal(this.messagesActivity._context,
							this.messagesActivity._othersideid, MessageType.CloudFile, 
							"[云文件]", this.messagesActivity.cloudFileItem.getFileName(), this.messagesActivity.cloudFileItem.getFileSize()
							, this.messagesActivity.cloudFileItem.getFileId(), this.messagesActivity.cloudFileItem.getFileId(), this.messagesActivity._othersideid, this.messagesActivity._othersidename, this.messagesActivity.chattype, true, false, "");
					model.setLocation(id);
					model.setLocation1(id);
					this.messagesActivity.sendMMtoViewAndServer(model);
				}
			} else
			{
				// With no json, the callback's message text is shown to the user instead.
				MessageUtils.showToast(this.messagesActivity._context, message);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			MessageUtils.showToast(this.messagesActivity._context, "发送失败");
		}
	}
	/**
	 * Any exception, for example a missing cloudFileItem, is logged and shown to the user as a toast.
	 */
	final MessagesActivity messagesActivity;
}
