package com.rd.widget.conversation;

import android.os.Bundle;

/**
 * 群成员 of the group chat that is open (the chat screen's "群组信息" menu, which passes no
 * extras): the group is the chat's other side.
 */
public class QunMemberList extends MemberActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OpenChat.putQun(getIntent());
		super.onCreate(savedInstanceState);
	}
}
