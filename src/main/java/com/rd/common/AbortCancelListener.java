/*
 * On dialog cancel, dismisses the dialog and sets the FileDownloadManager cancelled flag that the
 * download loops check.
 */
package com.rd.common;

import android.content.DialogInterface;

class AbortCancelListener implements DialogInterface.OnCancelListener {
	final FileDownloadManager info;

	AbortCancelListener(FileDownloadManager info) {
		this.info = info;
	}

	@Override
	public void onCancel(DialogInterface iface) {
		iface.dismiss();
		info.cancelled = true;
	}
}
