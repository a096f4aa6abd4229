package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norletor.ui.commonActivity.WebViewActivity;

class MessageAdapter$21
	implements View.OnClickListener
{
	final MessageAdapter this$0;
	private final Boolean val$isFromOtherSide;
	private final MessageModel val$mm;
	private final TextView val$textView;

	MessageAdapter$21(MessageAdapter adapter, Boolean isFromOtherSide, MessageModel model, TextView textView)
	{
		this$0 = adapter;
		val$isFromOtherSide = isFromOtherSide;
		val$mm = model;
		val$textView = textView;
	}

	public void onClick(View view)
	{
		// Incoming messages with _readdelete above 5 change background and go through
		// readDeleteCheck before any link is handled.
		if ((val$isFromOtherSide.booleanValue()) && (val$mm.get_readdelete() > 5))
		{
			val$textView.setBackgroundResource(2130838372);
			this$0.readDeleteCheck(val$mm, val$textView);
		}
		// This must run first, because urlbool, midbool, middle and third are read right after it.
		// middle is opened when midbool is set, otherwise third.
		this$0.setMessageURL(val$textView, val$mm.getMessageContent(), "pressed");
		if (this$0.urlbool)
		{
			String str = this$0.midbool ? this$0.middle : this$0.third;
			// A null URL opens nothing.
			if (str != null)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", str);
				intent.putExtras(bundle);
				intent.setClass(this$0.mActivity, WebViewActivity.class);
				this$0.mActivity.startActivity(intent);
			}
		}
	}
}
