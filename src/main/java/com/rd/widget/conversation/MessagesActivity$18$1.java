/*
 * Second stage of a cloud-file send, run after the file has been forwarded to the other party. It
 * records a CloudFile message whose file-id arguments hold the first-stage id and whose location
 * fields hold the Id returned here.
 */
package com.rd.widget.conversation;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;

class MessagesActivity$18$1
	implements JsonCallback
{
	MessagesActivity$18$1(MessagesActivity$18 MessagesActivity$18, String s)
	{
		this.MessagesActivity$18 = MessagesActivity$18;
		// fileidMy is the Id from the first stage in MessagesActivity$18, kept so it is still
		// available when this callback runs.
		fileidMy = s;
	}

	public void exec(String message, JsonNode json)
	{
		try
		{
			if (json != null)
			{
				String id = json.getString("Id");
				// No Id in the response means nothing is stored or sent.
				if (id != null)
				{
					MessageModel model = SendUtil.storeMessageToLocal(this.MessagesActivity$18.messagesActivity._context,
							this.MessagesActivity$18.messagesActivity._othersideid, MessageType.CloudFile, 
							"[云文件]", this.MessagesActivity$18.messagesActivity.cloudFileItem.getFileName(), this.MessagesActivity$18.messagesActivity.cloudFileItem.getFileSize()
							, this.fileidMy, this.fileidMy, this.MessagesActivity$18.messagesActivity._othersideid, this.MessagesActivity$18.messagesActivity._othersidename, this.MessagesActivity$18.messagesActivity.chattype, true, false, "");
					model.setLocation(id);
					model.setLocation1(id);
					this.MessagesActivity$18.messagesActivity.sendMMtoViewAndServer(model);
				}
			} else
			{
				// A null json shows the callback's message text instead.
				MessageUtils.showToast(this.MessagesActivity$18.messagesActivity._context, message);
			}
		} catch (Exception e)
		{
		}
	}

	final MessagesActivity$18 MessagesActivity$18;
	private final String fileidMy;
}
