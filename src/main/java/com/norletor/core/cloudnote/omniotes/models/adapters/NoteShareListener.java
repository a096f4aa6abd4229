/*
 * Handles a share tap by reading the row position from the view's tag, set in NoteAdapter.getView,
 * and passing that note to ListNoteActivity.qrsharenote.
 */
package com.norletor.core.cloudnote.omniotes.models.adapters;

import android.view.View;

import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.ui.cloudnote.ListNoteActivity;

class NoteShareListener implements View.OnClickListener {
	final NoteAdapter adapter;

	NoteShareListener(NoteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {

		int pos = (Integer) v.getTag();

		((ListNoteActivity) adapter.activity).qrsharenote(((Note) adapter.notes.get(pos)));
	}
}
