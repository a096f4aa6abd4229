package com.rd.widget.conversation;

import android.os.Bundle;

import com.norletor.ui.cloudstorage.NewFileActivity;

/**
 * 群文件: the shared files of the group chat that is open (the chat screen's "群组信息" menu,
 * which passes no extras), shown by the cloud-storage screen in group mode.
 */
public class QunFileMainNew2Activity extends NewFileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OpenChat.putQun(getIntent());
		getIntent().putExtra("qunmode", "wiki_qunfile");
		super.onCreate(savedInstanceState);
	}
}
