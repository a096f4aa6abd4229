package com.rd.widget.conversation;

import android.content.DialogInterface;

class MessageHistoryAdapter$17$1 implements
		DialogInterface.OnDismissListener {
	private final MessageHistoryAdapter$17 listener;

	MessageHistoryAdapter$17$1(MessageHistoryAdapter$17 listener) {
		this.listener = listener;
	}

	/**
	 * Closing the image dialog cancels any running download of the original image and clears both
	 * download fields.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (listener.adapter.downloadImagePost != null) {
			listener.adapter.downloadImagePost.cancel(true);
			listener.adapter.downloadImagePost = null;
			listener.adapter.messageOfDownloadingImage = null;
		}
	}
}
