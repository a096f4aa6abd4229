package com.rd.widget.conversation;

import android.content.Intent;
import android.view.View;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.common.LogUtil;

/**
 * Opens the message creator's profile page, passing the creator id and name.
 */
class MessageAdapter$1
	implements View.OnClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;

	MessageAdapter$1(MessageAdapter adapter, MessageModel model)
	{
		this$0 = adapter;
		val$mm = model;
	}

	public void onClick(View view)
	{
		// Any failure while building or starting the intent is only logged, so a click never
		// crashes the list.
		try
		{
			Intent intent = new Intent(this$0.mContext, MyPageActivity.class);
			intent.putExtra("uid", val$mm.getCreator());
			intent.putExtra("userName", val$mm.getCreatorName());
			this$0.mActivity.startActivity(intent);
			return;
		}
		catch (Exception e)
		{
			LogUtil.logException(e);
		}
	}
}
