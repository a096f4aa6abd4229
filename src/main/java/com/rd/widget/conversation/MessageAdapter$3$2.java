package com.rd.widget.conversation;

import android.content.DialogInterface;

/**
 * No button of the resend prompt; it only closes the dialog.
 */
class MessageAdapter$3$2 implements DialogInterface.OnClickListener {
	final MessageAdapter$3 this$1;

	MessageAdapter$3$2(MessageAdapter$3 listener) {
		this.this$1 = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
