/*
 * Click handler for a message. Note messages open the note's detail page, using the local note
 * database or else a network fetch. Every other type starts the intent given at construction.
 */
package com.rd.widget.conversation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.ui.cloudnote.DetailActivity;

class MessageHistoryAdapter$22 implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	private final Intent intent;

	private final MessageModel model;

	MessageHistoryAdapter$22(MessageHistoryAdapter adapter,
			MessageModel messageModel, Intent intent) {
		this.adapter = adapter;
		model = messageModel;
		this.intent = intent;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		if (MessageType.Notes.equals(model.getType())) {
			// The location must hold a note id and a user id separated by a pipe. Without a pipe,
			// reading strings[1] throws.
			String[] strings = model.getLocation().split("\\|");
			Note note = NoteDatabaseHelper.getInstance(adapter.mActivity).getNote(
					strings[0]);
			if (note == null) {
				// The note is not stored locally, so a non-cancelable progress dialog is kept on
				// the adapter while the note is fetched by id for that user.
				adapter.dialog = ProgressDialog.show(adapter.mActivity, "",
						"正在加载笔记...", true, false);
				adapter.getnetnote(strings[0], adapter.mActivity,
						strings[1]);
			} else {
				Intent intent1 = new Intent(adapter.mActivity, DetailActivity.class);
				intent1.putExtra("is_read", true);
				intent1.putExtra("get_uid", strings[1]);
				intent1.putExtra("note", note);
				adapter.mActivity.startActivity(intent1);
			}

		} else {
			adapter.mActivity.startActivity(intent);
		}
	}

}
