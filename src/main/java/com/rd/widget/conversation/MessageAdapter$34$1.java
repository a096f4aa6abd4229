package com.rd.widget.conversation;

import android.content.DialogInterface;

/**
 * Close button of the read-status dialog; it cancels the dialog.
 */
class MessageAdapter$34$1 implements DialogInterface.OnClickListener {
	final MessageAdapter$34 this$1;

	MessageAdapter$34$1(MessageAdapter$34 handler) {
		this.this$1 = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
