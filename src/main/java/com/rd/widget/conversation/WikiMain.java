package com.rd.widget.conversation;

import android.os.Bundle;

import com.norletor.ui.documentCollaboration.DocumentListActivity;

/**
 * 本群wiki: the Wiki documents of the group chat that is open (the chat screen's "群组信息" menu,
 * which passes no extras).
 */
public class WikiMain extends DocumentListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OpenChat.putQun(getIntent());
		super.onCreate(savedInstanceState);
	}
}
