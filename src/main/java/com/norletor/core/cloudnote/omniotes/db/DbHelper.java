package com.norletor.core.cloudnote.omniotes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Category;
import com.norletor.core.cloudnote.omniotes.models.Note;

import java.util.UUID;

/**
 * Saving from the note editor, on the notes database of {@link NoteDatabaseHelper}.
 */
public class DbHelper {

	private final NoteDatabaseHelper helper;

	private DbHelper(NoteDatabaseHelper helper) {
		this.helper = helper;
	}

	public static DbHelper getInstance(Context context) {
		return new DbHelper(NoteDatabaseHelper.getInstance(context));
	}

	/**
	 * Stores the edited note of the user and returns it with its local ids set. The note is marked
	 * as changed locally (not uploaded). A new note gets its creation time, and takes its uuid as
	 * its id on the note service; the modification time is set when asked or still unset. Every
	 * attachment gets a file id (a new UUID when it has none). Attachments the note no longer has
	 * are removed, or, when they were uploaded, kept marked deleted until the service confirmed.
	 */
	public Note updatenet(Note note, boolean updateLastModification, String uid) {
		long now = System.currentTimeMillis();
		if (note.getCreation() == 0) {
			note.setCreateTime(now);
		}
		if (updateLastModification || note.getModifiedTime() == 0) {
			note.setUpdateTime(now);
		}
		if (note.getUuid() == null || note.getUuid().length() == 0) {
			note.setUuid(UUID.randomUUID().toString());
		}
		if (note.getId() == null || note.getId().length() == 0) {
			note.setId(note.getUuid());
		}
		note.setUploaded("false");
		note.setDeleted("false");

		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = helper.noteValues(note, uid);
			if (note.getLocalId() > 0) {
				db.update(NoteDatabaseHelper.TABLE_NOTES, values, "local_id = ?",
						new String[] { String.valueOf(note.getLocalId()) });
			} else {
				note.setLocalId((int) db.insert(NoteDatabaseHelper.TABLE_NOTES, null, values));
			}
			for (Attachment a : note.getAttachmentsList()) {
				if (a.getFileId() == null || a.getFileId().length() == 0) {
					a.setFileId(UUID.randomUUID().toString());
				}
				ContentValues av = helper.attachmentValues(a, note.getLocalId());
				if (a.getId() > 0) {
					db.update(NoteDatabaseHelper.TABLE_ATTACHMENTS, av, "att_id = ?",
							new String[] { String.valueOf(a.getId()) });
				} else {
					a.setId((int) db.insert(NoteDatabaseHelper.TABLE_ATTACHMENTS, null, av));
				}
			}
			for (Attachment removed : note.getDeletedAttachments()) {
				if (removed.getId() <= 0) {
					continue;
				}
				String[] args = { String.valueOf(removed.getId()) };
				if ("true".equals(removed.getUploaded())) {
					ContentValues dv = new ContentValues();
					dv.put("deleted", "true");
					db.update(NoteDatabaseHelper.TABLE_ATTACHMENTS, dv, "att_id = ?", args);
				} else {
					db.delete(NoteDatabaseHelper.TABLE_ATTACHMENTS, "att_id = ?", args);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return note;
	}

	/** The note with the given local id, or null. */
	public Note getNote(int localId) {
		return helper.getNoteByLocalId(localId);
	}

	/** The tag with the given id, or null. */
	public Category getCategory(int categoryId) {
		return helper.getCategory(categoryId);
	}
}
