package com.norletor.core.cloudnote.omniotes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Category;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.rd.base.attach.AppContextAttachForStart;

import java.util.ArrayList;
import java.util.List;

/**
 * The local notes database (SQLite file "cloudnotes.db"): notes, their attachments and the tags
 * (categories). Every note row belongs to one user (uid).
 * <p>
 * Sync flags: uploaded "false" marks a note or attachment that has local changes the note service
 * has not got yet; deleted "true" marks one the user removed whose removal the service has not
 * been told of yet. Such rows are removed for good once the service confirmed.
 */
public class NoteDatabaseHelper extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "cloudnotes.db";
	static final int DATABASE_VERSION = 1;

	static final String TABLE_NOTES = "notes";
	static final String TABLE_ATTACHMENTS = "attachments";
	static final String TABLE_CATEGORIES = "categories";

	private static NoteDatabaseHelper instance;

	private final Context appContext;

	/** The one helper of the application (a new one when the application changed). */
	public static synchronized NoteDatabaseHelper getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new NoteDatabaseHelper(app);
		}
		return instance;
	}

	private NoteDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NOTES + " ("
				+ "local_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, net_id TEXT, uuid TEXT, "
				+ "title TEXT, content TEXT, address TEXT, category_id INTEGER, "
				+ "checklist INTEGER DEFAULT 0, locked INTEGER DEFAULT 0, archived INTEGER DEFAULT 0, "
				+ "trashed INTEGER DEFAULT 0, alarm INTEGER, create_time INTEGER, update_time INTEGER, "
				+ "uploaded TEXT DEFAULT 'false', deleted TEXT DEFAULT 'false')");
		db.execSQL("CREATE TABLE " + TABLE_ATTACHMENTS + " ("
				+ "att_id INTEGER PRIMARY KEY AUTOINCREMENT, note_local_id INTEGER, file_id TEXT, "
				+ "uri TEXT, path TEXT, name TEXT, extension TEXT, size INTEGER, length INTEGER, "
				+ "mime_type TEXT, uploaded TEXT DEFAULT 'false', deleted TEXT DEFAULT 'false')");
		db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " ("
				+ "category_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT, color TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists
	}

	// ------------------------------------------------------------------ reading

	/** The user's notes, newest change first; without the ones removed locally when asked. */
	public ArrayList<Note> queryNotes(boolean withoutDeleted, String uid) {
		String where = "uid = ?" + (withoutDeleted ? " AND deleted = 'false'" : "");
		return readNotes(where, new String[] { uid == null ? "" : uid }, !withoutDeleted);
	}

	/** The logged-in user's notes shown in the note list (NotesLoadTask calls this by name). */
	public ArrayList<Note> getAllNotes(Boolean withoutDeleted) {
		String uid = AppContextAttachForStart.getInstance().getLoginUid();
		return queryNotes(withoutDeleted == null || withoutDeleted.booleanValue(), uid);
	}

	/** All of the user's notes with all attachments, including those waiting for a server delete. */
	public List<Note> getNotes(String uid) {
		return queryNotes(false, uid);
	}

	/** The note with the given id on the note service, or null. */
	public Note getNote(String netId) {
		if (netId == null || netId.length() == 0) {
			return null;
		}
		List<Note> notes = readNotes("(net_id = ? COLLATE NOCASE OR uuid = ? COLLATE NOCASE) AND deleted = 'false'",
				new String[] { netId, netId }, false);
		return notes.isEmpty() ? null : notes.get(0);
	}

	Note getNoteByLocalId(int localId) {
		List<Note> notes = readNotes("local_id = ?", new String[] { String.valueOf(localId) }, false);
		return notes.isEmpty() ? null : notes.get(0);
	}

	ArrayList<Note> readNotes(String where, String[] args, boolean withDeletedAttachments) {
		ArrayList<Note> notes = new ArrayList<Note>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NOTES, null, where, args, null, null, "update_time DESC");
		try {
			while (c.moveToNext()) {
				Note note = new Note();
				note.setLocalId(c.getInt(c.getColumnIndex("local_id")));
				note.setId(c.getString(c.getColumnIndex("net_id")));
				note.setUuid(c.getString(c.getColumnIndex("uuid")));
				note.setTitle(c.getString(c.getColumnIndex("title")));
				note.setContent(c.getString(c.getColumnIndex("content")));
				note.setAddress(c.getString(c.getColumnIndex("address")));
				if (!c.isNull(c.getColumnIndex("category_id"))) {
					note.setCategory(getCategory(c.getInt(c.getColumnIndex("category_id"))));
				}
				note.setChecklist(c.getInt(c.getColumnIndex("checklist")) == 1);
				note.setLocked(c.getInt(c.getColumnIndex("locked")) == 1);
				note.setArchived(c.getInt(c.getColumnIndex("archived")) == 1);
				note.setTrashed(c.getInt(c.getColumnIndex("trashed")) == 1);
				if (!c.isNull(c.getColumnIndex("alarm"))) {
					note.setAlarm(c.getLong(c.getColumnIndex("alarm")));
				}
				note.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
				note.setUpdateTime(c.getLong(c.getColumnIndex("update_time")));
				note.setUploaded(c.getString(c.getColumnIndex("uploaded")));
				note.setDeleted(c.getString(c.getColumnIndex("deleted")));
				note.setAttachmentsList(readAttachments(note.getLocalId(), withDeletedAttachments));
				notes.add(note);
			}
		} finally {
			c.close();
		}
		return notes;
	}

	List<Attachment> readAttachments(int noteLocalId, boolean withDeleted) {
		List<Attachment> list = new ArrayList<Attachment>();
		String where = "note_local_id = ?" + (withDeleted ? "" : " AND deleted = 'false'");
		Cursor c = getReadableDatabase().query(TABLE_ATTACHMENTS, null, where,
				new String[] { String.valueOf(noteLocalId) }, null, null, "att_id");
		try {
			while (c.moveToNext()) {
				String uri = c.getString(c.getColumnIndex("uri"));
				Attachment a = new Attachment(uri == null ? null : Uri.parse(uri),
						c.getString(c.getColumnIndex("extension")));
				a.setId(c.getInt(c.getColumnIndex("att_id")));
				a.setFileId(c.getString(c.getColumnIndex("file_id")));
				a.setPath(c.getString(c.getColumnIndex("path")));
				a.setName(c.getString(c.getColumnIndex("name")));
				a.setSize(c.getLong(c.getColumnIndex("size")));
				a.setDuration(c.getLong(c.getColumnIndex("length")));
				a.setMimeType(c.getString(c.getColumnIndex("mime_type")));
				a.setUploaded(c.getString(c.getColumnIndex("uploaded")));
				a.setDeleted(c.getString(c.getColumnIndex("deleted")));
				list.add(a);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The tag with the given id, or null. */
	public Category getCategory(int categoryId) {
		Cursor c = getReadableDatabase().query(TABLE_CATEGORIES, null, "category_id = ?",
				new String[] { String.valueOf(categoryId) }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return readCategory(c);
			}
			return null;
		} finally {
			c.close();
		}
	}

	/** All tags, by name. */
	public List<Category> getCategories() {
		List<Category> list = new ArrayList<Category>();
		Cursor c = getReadableDatabase().query(TABLE_CATEGORIES, null, null, null, null, null, "name");
		try {
			while (c.moveToNext()) {
				list.add(readCategory(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static Category readCategory(Cursor c) {
		return new Category(c.getInt(c.getColumnIndex("category_id")), c.getString(c.getColumnIndex("name")),
				c.getString(c.getColumnIndex("description")), c.getString(c.getColumnIndex("color")));
	}

	/** Stores a new tag or updates one (by id) and returns it with its id. */
	public Category saveCategory(Category category) {
		ContentValues v = new ContentValues();
		v.put("name", category.getName());
		v.put("description", category.getDescription());
		v.put("color", category.getColor());
		SQLiteDatabase db = getWritableDatabase();
		if (category.getId() > 0) {
			db.update(TABLE_CATEGORIES, v, "category_id = ?", new String[] { String.valueOf(category.getId()) });
		} else {
			category.setId((int) db.insert(TABLE_CATEGORIES, null, v));
		}
		return category;
	}

	// ------------------------------------------------------------------ writing notes

	/**
	 * Stores the notes downloaded from the note service for the user. A note already stored under
	 * the same id is replaced, unless it has local changes not uploaded yet.
	 */
	public void saveNotes(ArrayList<Note> notes, String uid) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Note note : notes) {
				if (note.getId() == null || note.getId().length() == 0) {
					continue;
				}
				Cursor c = db.query(TABLE_NOTES, new String[] { "local_id", "uploaded", "deleted" },
						"uid = ? AND net_id = ? COLLATE NOCASE", new String[] { uid, note.getId() }, null, null, null);
				int localId = 0;
				boolean localChanges = false;
				try {
					if (c.moveToFirst()) {
						localId = c.getInt(0);
						localChanges = "false".equals(c.getString(1)) || "true".equals(c.getString(2));
					}
				} finally {
					c.close();
				}
				if (localChanges) {
					continue;
				}
				note.setUploaded("true");
				note.setDeleted("false");
				if (note.getUuid() == null) {
					note.setUuid(note.getId());
				}
				if (localId > 0) {
					note.setLocalId(localId);
					// Keep the local copies of files already downloaded
					List<Attachment> stored = readAttachments(localId, true);
					for (Attachment a : note.getAttachmentsList()) {
						for (Attachment s : stored) {
							if (a.getFileId() != null && a.getFileId().equalsIgnoreCase(s.getFileId())
									&& s.getUri() != null && "file".equals(s.getUri().getScheme())) {
								a.setUri(s.getUri());
								a.setPath(s.getPath());
							}
						}
					}
					db.update(TABLE_NOTES, noteValues(note, uid), "local_id = ?",
							new String[] { String.valueOf(localId) });
					db.delete(TABLE_ATTACHMENTS, "note_local_id = ?", new String[] { String.valueOf(localId) });
				} else {
					localId = (int) db.insert(TABLE_NOTES, null, noteValues(note, uid));
					note.setLocalId(localId);
				}
				for (Attachment a : note.getAttachmentsList()) {
					a.setId((int) db.insert(TABLE_ATTACHMENTS, null, attachmentValues(a, localId)));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	ContentValues noteValues(Note note, String uid) {
		ContentValues v = new ContentValues();
		v.put("uid", uid);
		v.put("net_id", note.getId());
		v.put("uuid", note.getUuid());
		v.put("title", note.getTitle());
		v.put("content", note.getContent());
		v.put("address", note.getAddress());
		if (note.getCategory() != null && note.getCategory().getId() > 0) {
			v.put("category_id", note.getCategory().getId());
		} else {
			v.putNull("category_id");
		}
		v.put("checklist", note.isChecklist() ? 1 : 0);
		v.put("locked", note.isLocked() ? 1 : 0);
		v.put("archived", note.isArchived() ? 1 : 0);
		v.put("trashed", note.isTrashed() ? 1 : 0);
		v.put("alarm", note.getAlarm());
		v.put("create_time", note.getCreation());
		v.put("update_time", note.getModifiedTime());
		v.put("uploaded", note.getUploaded());
		v.put("deleted", note.isDeleted());
		return v;
	}

	ContentValues attachmentValues(Attachment a, int noteLocalId) {
		ContentValues v = new ContentValues();
		v.put("note_local_id", noteLocalId);
		v.put("file_id", a.getFileId());
		v.put("uri", a.getUri() == null ? null : a.getUri().toString());
		v.put("path", a.getPath());
		v.put("name", a.getName());
		v.put("extension", a.getExtension());
		v.put("size", a.getSize());
		v.put("length", a.getLength());
		v.put("mime_type", a.getMimeType());
		v.put("uploaded", a.getUploaded());
		v.put("deleted", a.getDeleted());
		return v;
	}

	/** Records the id the note service gave the note after an upload; the note is then in sync. */
	public void updateNoteId(int localId, String netId) {
		ContentValues v = new ContentValues();
		v.put("net_id", netId);
		v.put("uploaded", "true");
		getWritableDatabase().update(TABLE_NOTES, v, "local_id = ?", new String[] { String.valueOf(localId) });
	}

	/** Same as updateNoteId. */
	public void updateNoteNetId(int localId, String netId) {
		updateNoteId(localId, netId);
	}

	/**
	 * Marks a note removed by the user. It stays stored (hidden from the list) until the note
	 * service confirmed the removal; true when a row was marked.
	 */
	public boolean deleteNoteRecord(Note note) {
		ContentValues v = new ContentValues();
		v.put("deleted", "true");
		v.put("uploaded", "false");
		int rows = getWritableDatabase().update(TABLE_NOTES, v, "local_id = ?",
				new String[] { String.valueOf(note.getLocalId()) });
		return rows > 0;
	}

	/** Removes a note and its attachments for good. */
	public void removeNote(int localId) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = { String.valueOf(localId) };
		db.delete(TABLE_ATTACHMENTS, "note_local_id = ?", args);
		db.delete(TABLE_NOTES, "local_id = ?", args);
	}

	/** Same as removeNote: the note service confirmed the removal. */
	public void deleteNoteById(int localId) {
		removeNote(localId);
	}

	// ------------------------------------------------------------------ writing attachments

	/** Records where the downloaded copy of an attachment is. */
	public void updateAttachmentUri(int attachmentId, String uri) {
		ContentValues v = new ContentValues();
		v.put("uri", uri);
		Uri parsed = Uri.parse(uri);
		if ("file".equals(parsed.getScheme())) {
			v.put("path", parsed.getPath());
		}
		getWritableDatabase().update(TABLE_ATTACHMENTS, v, "att_id = ?",
				new String[] { String.valueOf(attachmentId) });
	}

	/**
	 * The note service confirmed an attachment: an upload (it is stored under fileId) or a
	 * removal (the row is removed).
	 */
	public void markAttachmentSynced(int attachmentId, String fileId) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = { String.valueOf(attachmentId) };
		db.delete(TABLE_ATTACHMENTS, "att_id = ? AND deleted = 'true'", args);
		ContentValues v = new ContentValues();
		v.put("uploaded", "true");
		v.put("file_id", fileId);
		db.update(TABLE_ATTACHMENTS, v, "att_id = ?", args);
	}

	/** Same as markAttachmentSynced. */
	public void updateAttachmentNetId(int attachmentId, String netId) {
		markAttachmentSynced(attachmentId, netId);
	}
}
