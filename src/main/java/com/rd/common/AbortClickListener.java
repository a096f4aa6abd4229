/*
 * Button handler that dismisses the dialog and sets the FileDownloadManager cancelled flag; it
 * ignores which, so any button aborts.
 */
package com.rd.common;

import android.content.DialogInterface;

class AbortClickListener implements DialogInterface.OnClickListener {
	final FileDownloadManager info;

	AbortClickListener(FileDownloadManager info) {
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface iface, int which) {
		iface.dismiss();
		info.cancelled = true;
	}
}
