package com.norletor.core.cloudnote.omniotes.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A cloud note.
 * <p>
 * localId is the row id in the local notes database (0 until stored). id is the note's id on the
 * note service; a new note takes its client-made uuid as id when it is first stored, so the same
 * value names it in share links before and after the upload. uploaded and deleted are the sync
 * flags "true"/"false". Times are epoch milliseconds.
 * <p>
 * The attachments are kept in one complete list and split into images (shown in the grid) and
 * other files (shown in the list).
 */
public class Note implements Parcelable {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private int localId;
	private String id;
	private String uuid;
	private String title;
	private String content;
	private String address;
	private Category category;
	private boolean checklist;
	private boolean locked;
	private boolean archived;
	private boolean trashed;
	private boolean starred;
	private Long alarm;
	private Long createTime = 0L;
	private Long updateTime = 0L;
	private String uploaded = "false";
	private String deleted = "false";

	private List<Attachment> attachmentsList = new ArrayList<Attachment>();
	private List<Attachment> imageAttachments = new ArrayList<Attachment>();
	private List<Attachment> fileAttachments = new ArrayList<Attachment>();

	// Editing state, not stored
	private List<Attachment> attachmentsListOld = new ArrayList<Attachment>();
	private boolean passwordChecked;
	private boolean checked;

	public Note() {
	}

	/** Copy: the attachment lists are new lists holding the same attachments. */
	public Note(Note source) {
		this.localId = source.localId;
		this.id = source.id;
		this.uuid = source.uuid;
		this.title = source.title;
		this.content = source.content;
		this.address = source.address;
		this.category = source.category;
		this.checklist = source.checklist;
		this.locked = source.locked;
		this.archived = source.archived;
		this.trashed = source.trashed;
		this.starred = source.starred;
		this.alarm = source.alarm;
		this.createTime = source.createTime;
		this.updateTime = source.updateTime;
		this.uploaded = source.uploaded;
		this.deleted = source.deleted;
		this.passwordChecked = source.passwordChecked;
		setAttachmentsList(new ArrayList<Attachment>(source.attachmentsList));
	}

	// ---------------------------------------------------------------- parsing

	/**
	 * Parses one note of the note service: {Id, Title, Text, CreateTime, UpdateTime,
	 * Files:[{Id, Name, Size}]}. Text is the JSON body the upload sends ({content, address}); any
	 * other text is taken as the content. A parsed note counts as uploaded.
	 */
	public static Note parse(JsonNode node) {
		if (node == null || node.isNull() || !node.isObject()) {
			return null;
		}
		Note note = new Note();
		note.id = node.getString("Id");
		note.uuid = note.id;
		note.title = node.getString("Title");
		String text = node.getString("Text");
		JsonNode body = new JsonNode(text);
		if (body.isObject()) {
			note.content = body.getString("content");
			note.address = body.getString("address");
		} else {
			note.content = text;
		}
		note.createTime = parseTime(node.get("CreateTime"));
		note.updateTime = parseTime(node.get("UpdateTime"));
		if (note.updateTime == 0) {
			note.updateTime = note.createTime;
		}
		List<Attachment> files = new ArrayList<Attachment>();
		for (JsonNode f : node.getList("Files")) {
			String fileId = f.getString("Id");
			String name = f.getString("Name");
			int dot = name.lastIndexOf('.');
			String ext = dot > -1 ? name.substring(dot).toLowerCase(Locale.US) : "";
			Attachment a = new Attachment(Uri.parse(FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), fileId)), ext);
			a.setFileId(fileId);
			a.setName(name);
			a.setSize(f.get("Size").asLong());
			a.setUploaded("true");
			files.add(a);
		}
		note.setAttachmentsList(files);
		note.uploaded = "true";
		return note;
	}

	/**
	 * Parses the note list of a DownloadNotes reply: a bare array (wrapped by the request layer as
	 * "result"), or an object holding it under "items", "list", "notes" or "data".
	 */
	public static ArrayList<Note> parseList(JsonNode json) {
		ArrayList<Note> notes = new ArrayList<Note>();
		if (json == null || json.isNull()) {
			return notes;
		}
		JsonNode list = json;
		if (!json.isArray()) {
			String[] keys = { "result", "items", "list", "notes", "data" };
			for (String key : keys) {
				if (json.get(key).isArray()) {
					list = json.get(key);
					break;
				}
			}
		}
		if (!list.isArray()) {
			return notes;
		}
		for (JsonNode item : list.asList()) {
			Note note = parse(item);
			if (note != null) {
				notes.add(note);
			}
		}
		return notes;
	}

	/** Epoch milliseconds, or text in the upload format "yyyy-MM-dd HH:mm:ss"; 0 when absent. */
	private static long parseTime(JsonNode value) {
		if (value == null || value.isNull() || value.isEmpty()) {
			return 0L;
		}
		String s = value.asString().trim();
		if (s.matches("\\d+")) {
			return Long.parseLong(s);
		}
		String[] patterns = { TIME_PATTERN, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.US).parse(s).getTime();
			} catch (Exception e) {
				// try the next form
			}
		}
		return 0L;
	}

	private static String formatTime(Long time) {
		if (time == null || time.longValue() == 0) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time.longValue()));
	}

	// ---------------------------------------------------------------- ids

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	/** Id on the note service. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Id on the note service; the same value as getId(). */
	public String getNetId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// ---------------------------------------------------------------- text

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The short description of the note: its title. */
	public String getDescription() {
		return title == null ? "" : title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** Where the note was written, or null when unknown. */
	public String getLocation() {
		return address == null || address.length() == 0 ? null : address;
	}

	// ---------------------------------------------------------------- flags

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getCategoryText(Context context) {
		return category != null && category.getName() != null ? category.getName() : "";
	}

	public boolean isChecklist() {
		return checklist;
	}

	public void setChecklist(boolean checklist) {
		this.checklist = checklist;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isPasswordChecked() {
		return passwordChecked;
	}

	public void setPasswordChecked(boolean passwordChecked) {
		this.passwordChecked = passwordChecked;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public boolean isTrashed() {
		return trashed;
	}

	public void setTrashed(boolean trashed) {
		this.trashed = trashed;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	/** Selection mark of the note list. */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	// ---------------------------------------------------------------- sync state

	public String getUploaded() {
		return uploaded;
	}

	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}

	/** "true" when the note is on the note service as it is now; the same value as getUploaded(). */
	public String isSynced() {
		return uploaded;
	}

	public String isDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	/** "true" when the note is on the note service, so a share link to it works. */
	public String getLocalShare() {
		return uploaded;
	}

	/** "true" when the note is on the note service, so a share link to it works. */
	public String getSharedFlag() {
		return uploaded;
	}

	// ---------------------------------------------------------------- times

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime == null ? 0L : createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime == null ? 0L : updateTime;
	}

	public long getCreation() {
		return createTime == null ? 0 : createTime.longValue();
	}

	public long getModifiedTime() {
		return updateTime == null ? 0 : updateTime.longValue();
	}

	public String getCreationText(Context context) {
		return formatTime(createTime);
	}

	public String getModificationText(Context context) {
		return formatTime(updateTime);
	}

	public String getLastModificationText(Context context) {
		return formatTime(updateTime);
	}

	public Long getAlarm() {
		return alarm;
	}

	public void setAlarm(long alarm) {
		this.alarm = alarm;
	}

	public void setAlarm(Long alarm) {
		this.alarm = alarm;
	}

	public void setReminder(long reminder) {
		this.alarm = reminder;
	}

	public String getAlarmText(Context context) {
		return formatTime(alarm);
	}

	public String getReminderText() {
		return formatTime(alarm);
	}

	// ---------------------------------------------------------------- attachments

	/** All attachments. */
	public List<Attachment> getAttachmentsList() {
		return attachmentsList;
	}

	/** All attachments; the same list as getAttachmentsList(). */
	public List<Attachment> getAttachments() {
		return attachmentsList;
	}

	/** Image attachments (grid). */
	public List<Attachment> getImageAttachments() {
		return imageAttachments;
	}

	public List<Attachment> getGridAttachments() {
		return imageAttachments;
	}

	/** Non-image attachments (list). */
	public List<Attachment> getFileAttachments() {
		return fileAttachments;
	}

	public List<Attachment> getListAttachments() {
		return fileAttachments;
	}

	/** Replaces the attachments and splits them into images and other files by extension. */
	public void setAttachmentsList(List<Attachment> attachments) {
		this.attachmentsList = attachments;
		this.imageAttachments = new ArrayList<Attachment>();
		this.fileAttachments = new ArrayList<Attachment>();
		for (Attachment a : attachments) {
			if (isImageExtension(a.getExtension())) {
				imageAttachments.add(a);
			} else {
				fileAttachments.add(a);
			}
		}
	}

	static boolean isImageExtension(String ext) {
		if (ext == null) {
			return false;
		}
		String e = ext.toLowerCase(Locale.US);
		return ".jpeg".equals(e) || ".jpg".equals(e) || ".png".equals(e) || ".bmp".equals(e)
				|| ".gif".equals(e);
	}

	/** The attachments the note had when editing began; those missing now were removed. */
	public void setAttachmentsListOld(List<Attachment> old) {
		this.attachmentsListOld = old == null ? new ArrayList<Attachment>() : new ArrayList<Attachment>(old);
	}

	/** Attachments the note had when editing began and no longer has. */
	public List<Attachment> getDeletedAttachments() {
		List<Attachment> removed = new ArrayList<Attachment>();
		for (Attachment a : attachmentsListOld) {
			if (!attachmentsList.contains(a)) {
				removed.add(a);
			}
		}
		return removed;
	}

	// ---------------------------------------------------------------- comparison

	/** True when this note differs from the given one in anything the user can edit. */
	public boolean isChanged(Note other) {
		if (other == null) {
			return true;
		}
		return !same(title, other.title) || !same(content, other.content)
				|| !same(category, other.category) || checklist != other.checklist
				|| locked != other.locked || archived != other.archived || trashed != other.trashed
				|| !same(alarm, other.alarm) || !attachmentsList.equals(other.attachmentsList);
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof String && ((String) a).length() == 0) {
			a = null;
		}
		if (b instanceof String && ((String) b).length() == 0) {
			b = null;
		}
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return getDescription();
	}

	// ---------------------------------------------------------------- Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(localId);
		out.writeString(id);
		out.writeString(uuid);
		out.writeString(title);
		out.writeString(content);
		out.writeString(address);
		out.writeParcelable(category, flags);
		out.writeInt(checklist ? 1 : 0);
		out.writeInt(locked ? 1 : 0);
		out.writeInt(archived ? 1 : 0);
		out.writeInt(trashed ? 1 : 0);
		out.writeInt(starred ? 1 : 0);
		out.writeValue(alarm);
		out.writeLong(getCreation());
		out.writeLong(getModifiedTime());
		out.writeString(uploaded);
		out.writeString(deleted);
		out.writeTypedList(attachmentsList);
	}

	private Note(Parcel in) {
		localId = in.readInt();
		id = in.readString();
		uuid = in.readString();
		title = in.readString();
		content = in.readString();
		address = in.readString();
		category = in.readParcelable(Category.class.getClassLoader());
		checklist = in.readInt() == 1;
		locked = in.readInt() == 1;
		archived = in.readInt() == 1;
		trashed = in.readInt() == 1;
		starred = in.readInt() == 1;
		alarm = (Long) in.readValue(Long.class.getClassLoader());
		createTime = in.readLong();
		updateTime = in.readLong();
		uploaded = in.readString();
		deleted = in.readString();
		List<Attachment> list = new ArrayList<Attachment>();
		in.readTypedList(list, Attachment.CREATOR);
		setAttachmentsList(list);
	}

	public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
		@Override
		public Note createFromParcel(Parcel in) {
			return new Note(in);
		}

		@Override
		public Note[] newArray(int size) {
			return new Note[size];
		}
	};
}
