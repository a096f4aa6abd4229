/*
 * Callback for a document lookup that attaches the returned document to its message, updates the
 * preview image, and persists the document off the calling thread. The fields carry the owner,
 * file name, status and file id into the nested listener and save task.
 */
package com.rd.widget.conversation;

import android.util.Log;
import android.widget.ImageView;

import com.norletor.core.ObjectCallback;
import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;

class MessageHistoryAdapter$10 implements ObjectCallback {

	MessageHistoryAdapter$10(MessageHistoryAdapter adapter,
			String ownerId, MessageModel model, ImageView imageView,
			String fname, int state1, String fid) {
		this.ownerId = ownerId;
		this.model = model;
		this.imageView = imageView;
		this.fname = fname;
		this.state1 = state1;
		this.fid = fid;
	}

	private final int state1;

	private final String ownerId;

	private final MessageModel model;

	private final ImageView imageView;

	private final String fname;

	private final String fid;

	public void back(final DocumentHtml5 html) {
		// A null result leaves the view and model untouched, and err only logs.
		if (html != null) {
			html.setOwnerId(ownerId);
			model.setDocumentHtml5(html);
			// A failed transcode shows a fixed icon and skips the picture load, but the document
			// is still saved.
			if (html.isTranFail()) {
				imageView.setImageResource(R.drawable.transcode_failed);
			} else {
				ImageLoaderManager.getInstance().loadImage(html.getPic(),
						new MessageHistoryAdapter$10$1(this,
								imageView, fname, state1));
			}
			TaskExecutor.getInstance().execute(
					new MessageHistoryAdapter$10$2(this, html, fid));
		}
	}

	public void back(Object o) {
		// Casts without checking, so any other result type throws ClassCastException.
		back((DocumentHtml5) o);
	}

	public void err(String message) {
		Log.e("", message);
	}
}
