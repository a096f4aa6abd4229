/*
 * Ends the pull-to-refresh animation and sets which directions the list may be pulled, based on
 * the first loaded message.
 */
package com.rd.widget.conversation;

import com.handmark.pulltorefresh.library.PullToRefreshBase$Mode;
import com.norletor.util.Executable;

class MessagesActivity$10
	implements Executable
{
	MessagesActivity$10(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void exec()
	{
		this.messagesActivity.listPTRLV.onRefreshComplete();
		// If the first message has index 0, only pulling from the end stays enabled; any other
		// index restores both directions. An empty list leaves the mode unchanged.
		if (this.messagesActivity.SourceDateList.size() > 0)
			if (this.messagesActivity.SourceDateList.get(0).getMessageindex() == 0)
				this.messagesActivity.listPTRLV.setMode(PullToRefreshBase$Mode.PULL_FROM_END);
			else if (this.messagesActivity.listPTRLV.getMode() != PullToRefreshBase$Mode.BOTH)
				this.messagesActivity.listPTRLV.setMode(PullToRefreshBase$Mode.BOTH);
	}
	final MessagesActivity messagesActivity;
}
