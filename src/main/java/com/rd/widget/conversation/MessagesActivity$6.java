package com.rd.widget.conversation;

import android.view.View;
import android.widget.AdapterView;

class MessagesActivity$6
	implements android.widget.AdapterView.OnItemClickListener
{
	MessagesActivity$6(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// titleindex is static, so every instance shares it.
		MessagesActivity.titleindex = position;
		this.messagesActivity.vp_expression_pager.setCurrentItem(MessagesActivity.titleindex);
		// The adapter may not exist yet, so it is checked before refreshing the highlight.
		if (this.messagesActivity.expressionMenuAdapter != null)
			this.messagesActivity.expressionMenuAdapter.notifyDataSetChanged();
	}
	final MessagesActivity messagesActivity;
}
