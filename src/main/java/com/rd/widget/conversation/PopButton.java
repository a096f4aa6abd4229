/*
 * Holds the popup's copy, forward, back and delete buttons with the adapter they act on.
 */
package com.rd.widget.conversation;

import android.widget.Button;

class PopButton {
	final MessageAdapter adapter;
	Button bt_copy;
	Button bt_forward;
	Button bt_back;
	Button bt_delete;

	PopButton(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}
};
