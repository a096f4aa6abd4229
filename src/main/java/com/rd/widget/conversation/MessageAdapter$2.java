package com.rd.widget.conversation;

import android.content.Intent;
import android.view.View;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Contactor;

/**
 * Like MessageAdapter$1, but it adds notMyContactor when the creator is not in the user's
 * contacts.
 */
class MessageAdapter$2
	implements View.OnClickListener
{
	final MessageAdapter this$0;
	private final MessageModel val$mm;

	MessageAdapter$2(MessageAdapter adapter, MessageModel model)
	{
		this$0 = adapter;
		val$mm = model;
	}

	public void onClick(View view)
	{
		// Failures are only logged.
		try
		{
			Intent intent = new Intent(this$0.mContext, MyPageActivity.class);
			intent.putExtra("uid", val$mm.getCreator());
			intent.putExtra("userName", val$mm.getCreatorName());
			if (!Contactor.isMyContactor(this$0.mContext, val$mm.getCreator()))
				intent.putExtra("notMyContactor", true);
			this$0.mActivity.startActivity(intent);
			return;
		}
		catch (Exception e)
		{
			LogUtil.logException(e);
		}
	}
}
