package com.rd.widget.conversation;

import android.os.Bundle;

import com.rd.widget.contactor.QunChatInfoActivity;

/**
 * 设置 of the group chat that is open (the chat screen's "群组信息" menu, which passes no
 * extras): the group information and settings of the chat's other side.
 */
public class QunSettingActivity extends QunChatInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OpenChat.putQun(getIntent());
		super.onCreate(savedInstanceState);
	}
}
