/*
 * Handles cancelling the update dialog, for example with the back key: it dismisses the dialog and
 * sets UpdateDownloader.cancelled.
 */
package com.rd.common;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final UpdateDownloader owner;

	CancelDialogListener(UpdateDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface iface) {
		iface.dismiss();
		owner.cancelled = true;
	}
}
