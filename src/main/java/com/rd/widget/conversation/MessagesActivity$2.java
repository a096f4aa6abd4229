/*
 * Callback for a last-message lookup. It first marks the current group or person chat as read.
 * Then, unless isCreateForPoint is set, it refreshes up to the last message's index.
 */
package com.rd.widget.conversation;

import com.norletor.core.ObjectCallback;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Qun;

import java.util.ArrayList;
import java.util.List;

class MessagesActivity$2
	implements ObjectCallback
{
	MessagesActivity$2(MessagesActivity messagesActivity, boolean flag)
	{
		this.messagesActivity = messagesActivity;
		isCreateForPoint = flag;
	}

	public void back(MessageModel messagemodel)
	{
		try
		{
			// Only the chat types qun and p2p are marked read; any other chattype skips this step.
			if("qun".equals(this.messagesActivity.chattype))
			{
				List<String> qid = new ArrayList<String>();
				qid.add(this.messagesActivity._othersideid);
				Qun.setReadLastMessage(qid);
			}
			else if("p2p".equals(this.messagesActivity.chattype)){
				List<String> uids = new ArrayList<String>();
				uids.add(this.messagesActivity._othersideid);
				Contactor.setReadLastMessage(uids);
			}
			
			if (!isCreateForPoint && messagemodel != null)
			{
				LogUtil.logError((new StringBuilder()).append("getLastMessage() : ")
						.append(messagemodel.getMessageindex()).toString());
				int i = messagemodel.getMessageindex();
				// An index of 0 is raised to 1. For example, index 0 calls refreshTaskIndex(-1,
				// 1), while index 57 calls refreshTaskIndex(-1, 57).
				if (i == 0)
					i = 1;
				this.messagesActivity.refreshTaskIndex(-1, i);
			}
		} catch (Exception e)
		{
			LogUtil.logWarning("Exception : " + e);
		}
	}

	public void back(Object o)
	{
		// A null object reaches the typed back, where only the read marking runs.
		back((MessageModel) o);
	}
	
	/**
	 * The error text is both logged and shown to the user.
	 */
	public void err(String error)
	{
		LogUtil.logWarning(error);
		MessageUtils.showToast(this.messagesActivity._context, error);
	}
	final MessagesActivity messagesActivity;
	private final boolean isCreateForPoint;
}
