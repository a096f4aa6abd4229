package com.rd.widget.conversation;

import android.os.Bundle;

import com.norletor.ui.sns.MyPageActivity;

/**
 * The page of a group member whose message was tapped in the history list: INPUT_OTHER_SIDE_ID
 * is the member's uid, INPUT_QUNID (of MemberActivity) the group, and INPUT_SHOWTYPE
 * VALUE_PERSON_INFO asks for the person's information.
 */
public class MemberInfoActivity extends MyPageActivity {

	public static final String INPUT_SHOWTYPE = "showtype";
	public static final String VALUE_PERSON_INFO = "personinfo";
	public static final String INPUT_OTHER_SIDE_ID = "othersideid";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("uid")) {
			getIntent().putExtra("uid", getIntent().getStringExtra(INPUT_OTHER_SIDE_ID));
		}
		super.onCreate(savedInstanceState);
	}
}
