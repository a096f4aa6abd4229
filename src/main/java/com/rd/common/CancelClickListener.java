/*
 * Button handler for the update dialog: it dismisses the dialog and sets
 * UpdateDownloader.cancelled, which ends DownloadTask's read loop.
 */
package com.rd.common;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateDownloader owner;

	CancelClickListener(UpdateDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface iface, int which) {
		iface.dismiss();
		owner.cancelled = true;
	}
}
