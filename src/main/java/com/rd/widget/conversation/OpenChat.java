package com.rd.widget.conversation;

import android.content.Intent;

import com.rd.base.attach.AppContextAttach;

/**
 * The conversation the chat screen has open, as it records it in AppContextAttach
 * (setOtherSideInfo), for screens it starts without extras.
 */
final class OpenChat {

	private OpenChat() {
	}

	/**
	 * Puts the open chat's other side as "qunid" and "qunname", unless the intent names a group
	 * already.
	 */
	static void putQun(Intent intent) {
		if (intent.hasExtra("qunid")) {
			return;
		}
		AppContextAttach attach = AppContextAttach.getInstance();
		intent.putExtra("qunid", attach.otherSideId);
		intent.putExtra("qunname", attach.otherSideName);
	}
}
