package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;

/**
 * 时光机: pages through the whole message history of a group, ten messages a page, from the
 * server. Started with the group as "qunid" and "qunname".
 */
public class TimeMachineActivity extends MessageHistoryActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		intent.putExtra("chattype", "qun");
		intent.putExtra("othersideid", extras.getString("qunid"));
		intent.putExtra("othersidename", extras.getString("qunname"));
		super.onCreate(savedInstanceState);
	}
}
