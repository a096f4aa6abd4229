/*
 * Negative button of the resend prompt; it only dismisses the dialog and leaves the message
 * unchanged.
 */
package com.rd.widget.conversation;

import android.content.DialogInterface;

class ResendCancelListener implements DialogInterface.OnClickListener {
	final ResendClickListener parent;

	ResendCancelListener(ResendClickListener o) {
		this.parent = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
