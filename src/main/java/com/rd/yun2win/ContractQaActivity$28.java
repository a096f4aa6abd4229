package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.widget.conversation.MessagesActivity;

class ContractQaActivity$28 implements View.OnClickListener{
	final ContractQaActivity activity;
	private final String lawyerId;
	private final String lawyerName;
	ContractQaActivity$28(ContractQaActivity contractQaActivity, String lid, String lname) {
		this.activity = contractQaActivity;
		this.lawyerId = lid;
		this.lawyerName = lname;
	}
	@Override
	public void onClick(View v) {
		// 跳转到与律师的单聊页面
		try {
			// Opens a one-to-one chat. id is left empty; the other side is given by lawyerId and
			// lawyerName. It is started from the activity, so no new-task flag is needed.
			Intent intent = new Intent();
			intent.setClass(activity.mAppcontext, MessagesActivity.class);

			Bundle b = new Bundle();

			b.putString("chattype", "p2p");
			b.putString("id", "");
			b.putString("othersideid", lawyerId);
			b.putString("othersidename", this.lawyerName);
			intent.putExtras(b);

			this.activity.startActivity(intent);
		} catch (Exception e) {

		}
	}
}
