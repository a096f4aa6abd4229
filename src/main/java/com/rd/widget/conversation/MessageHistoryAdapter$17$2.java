package com.rd.widget.conversation;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

class MessageHistoryAdapter$17$2 implements
		OnViewTapListener {
	private final MessageHistoryAdapter$17 listener;

	MessageHistoryAdapter$17$2(MessageHistoryAdapter$17 listener) {
		this.listener = listener;
	}

	/**
	 * A tap on the photo cancels the dialog.
	 */
	public void onViewTap(View view, float x, float y) {
		listener.adapter.imageDialog.cancel();
	}
}
