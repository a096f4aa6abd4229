package com.rd.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.norletor.core.cloudnote.omniotes.db.DbHelper;
import com.norletor.core.cloudnote.omniotes.models.Category;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.cloudnote.omniotes.sync.NoteApi;
import com.norletor.ui.cloudnote.ListNoteActivity;
import com.rd.base.attach.AppContextAttachForStart;

/**
 * Opens the cloud notes. Without an argument the note list opens; with a note id the note is
 * fetched from the note service and opened read-only (NoteOpenListener).
 */
public class OpenNote implements Action {

	/** Shown while a note is fetched; NoteOpenListener closes it. */
	ProgressDialog dialog;

	@Override
	public void execute(Activity activity, Object eventSource) {
		String noteId = eventSource == null ? "" : eventSource.toString().trim();
		if (noteId.length() == 0) {
			activity.startActivity(new Intent(activity, ListNoteActivity.class));
			return;
		}
		dialog = ProgressDialog.show(activity, null, "正在打开云笔记...", true, true);
		NoteApi.getNote(AppContextAttachForStart.getInstance().getLoginUid(), noteId,
				new NoteOpenListener(this, activity));
	}

	/**
	 * Relates the fetched note's tag (category) to the local tag of the same id, so the detail
	 * screen shows the local tag name, then opens the screen.
	 */
	void addTagNameReleated(Activity activity, Intent intent) {
		Note note = intent.getParcelableExtra("note");
		if (note != null && note.getCategory() != null) {
			Category local = DbHelper.getInstance(activity).getCategory(note.getCategory().getId());
			if (local != null) {
				note.setCategory(local);
				intent.putExtra("note", note);
			}
		}
		activity.startActivity(intent);
	}
}
