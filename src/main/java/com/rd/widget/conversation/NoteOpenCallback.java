/*
 * Completion callback for loading a shared cloud note. It closes the adapter's dialog if one is
 * set. It then shows the error text, or opens the note detail screen in read mode with the note
 * and uid, or reports that the note was deleted when none came back.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.content.Intent;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.ui.cloudnote.DetailActivity;
import com.norletor.util.ToastUtil;

class NoteOpenCallback implements Callback<Note> {
	final MessageHistoryAdapter adapter;
	private final Activity activity;
	private final String uid;

	NoteOpenCallback(MessageHistoryAdapter adapter, Activity activity, String get_uid) {
		this.adapter = adapter;
		this.activity = activity;
		this.uid = get_uid;
	}

	@Override
	public void exec(String error, Note note) {
		if (!ToastUtil.isBlank(error)) {
			if (adapter.dialog != null) {
				adapter.dialog.dismiss();
			}
			ToastUtil.showToast(activity,error);
		} else{
			if (adapter.dialog != null) {
				adapter.dialog.dismiss();
			}
			// A blank error with a null note is treated as the note having been deleted.
			if (note != null) {
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("is_read", true);
				intent.putExtra("get_uid", uid);
				intent.putExtra("note", note);
				adapter.mActivity.startActivity(intent);
			} else {
				ToastUtil.showToast(activity,"云笔记已被删除！");
			}
		}
	}

}
