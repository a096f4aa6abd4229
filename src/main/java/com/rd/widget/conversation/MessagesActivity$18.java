/*
 * First stage of sending a cloud file. When message is blank, it reads the returned Id and
 * forwards that file to the other party, handing the Id to MessagesActivity$18$1. A non-blank
 * message is ignored.
 */
package com.rd.widget.conversation;

import com.norletor.core.JsonCallback;
import com.norletor.core.file.FileApi;
import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

class MessagesActivity$18
	implements JsonCallback
{
	MessagesActivity$18(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void exec(String message, JsonNode json)
	{
		if (CommonUtils.isBlank(message))
		{
			final String fileidMy = json.getString("Id");
			FileApi.sendFileToUser(fileidMy, this.messagesActivity._othersideid, new MessagesActivity$18$1(this, fileidMy));
		}
	}
	final MessagesActivity messagesActivity;
}
