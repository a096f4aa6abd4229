package com.norletor.core.cloudnote.omniotes.utils;

import android.app.Activity;
import android.text.Spanned;
import android.text.SpannedString;

import com.norletor.core.cloudnote.omniotes.models.Note;

/**
 * Title and subtitle of a note row.
 */
public class NoteTextFormatter {

	/**
	 * [title, content]. A note without a title shows its first content line as title and the
	 * rest as content.
	 */
	public static Spanned[] getTitleAndContent(Activity activity, Note note) {
		String title = note.getTitle() == null ? "" : note.getTitle().trim();
		String content = note.getContent() == null ? "" : note.getContent().trim();
		if (title.length() == 0 && content.length() > 0) {
			int nl = content.indexOf('\n');
			if (nl > -1) {
				title = content.substring(0, nl).trim();
				content = content.substring(nl + 1).trim();
			} else {
				title = content;
				content = "";
			}
		}
		return new Spanned[] { new SpannedString(title), new SpannedString(content) };
	}
}
