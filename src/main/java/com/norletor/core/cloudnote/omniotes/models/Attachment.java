package com.norletor.core.cloudnote.omniotes.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.widget.conversation.DocumentHtml5;

/**
 * One file attached to a cloud note.
 * <p>
 * id is the local row id in the notes database (0 until the attachment is stored). fileId is the
 * attachment's global id: a client-made UUID for a new file, under which it is uploaded, or the id
 * the note service gave a downloaded file. uploaded and deleted are the sync flags "true"/"false".
 */
public class Attachment implements Parcelable {

	private int id;
	private String fileId;
	private Uri uri;
	private String path;
	private String name;
	private String extension;
	private long size;
	private long length;
	private String mimeType;
	private String uploaded = "false";
	private String deleted = "false";

	// Transient view state, not stored and not parcelled
	private boolean idle = true;
	private boolean downloadable = true;
	private boolean downloadFailed = false;
	private DocumentHtml5 document;

	public Attachment(Uri uri, String extension) {
		this.uri = uri;
		this.extension = extension;
		if (uri != null && "file".equals(uri.getScheme())) {
			this.path = uri.getPath();
		}
	}

	/** Local row id in the notes database. */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** Gives a new attachment its global id (a UUID), under which it is uploaded. */
	public void setId(String uuid) {
		this.fileId = uuid;
	}

	public void setUuid(String uuid) {
		this.fileId = uuid;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/** The id of the file on the note service; the same value as getFileId(). */
	public String getNetId() {
		return fileId;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/** Local file path; taken from a file:// uri when no path was set. */
	public String getPath() {
		if (path == null && uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLocalPath(String localPath) {
		this.path = localPath;
	}

	/** File name; the last segment of the path or uri when no name was set. */
	public String getName() {
		if (name != null) {
			return name;
		}
		String p = getPath();
		if (p != null) {
			return p.substring(p.lastIndexOf('/') + 1);
		}
		return uri != null ? uri.getLastPathSegment() : null;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/** Recording length in milliseconds (audio attachments). */
	public long getLength() {
		return length;
	}

	public void setDuration(long duration) {
		this.length = duration;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getUploaded() {
		return uploaded;
	}

	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}

	/** "true" when the file is on the note service; the same value as getUploaded(). */
	public String isSynced() {
		return uploaded;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String isDeleted() {
		return deleted;
	}

	public boolean isIdle() {
		return idle;
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public void setDownloadFailed(boolean downloadFailed) {
		this.downloadFailed = downloadFailed;
		if (downloadFailed) {
			this.idle = true;
		}
	}

	public void setDocument(DocumentHtml5 document) {
		this.document = document;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Attachment)) {
			return false;
		}
		Attachment a = (Attachment) o;
		if (fileId != null || a.fileId != null) {
			return fileId != null && fileId.equals(a.fileId);
		}
		if (id != 0 || a.id != 0) {
			return id == a.id;
		}
		return uri != null && uri.equals(a.uri);
	}

	@Override
	public int hashCode() {
		if (fileId != null) {
			return fileId.hashCode();
		}
		if (id != 0) {
			return id;
		}
		return uri != null ? uri.hashCode() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(fileId);
		out.writeParcelable(uri, flags);
		out.writeString(path);
		out.writeString(name);
		out.writeString(extension);
		out.writeLong(size);
		out.writeLong(length);
		out.writeString(mimeType);
		out.writeString(uploaded);
		out.writeString(deleted);
	}

	private Attachment(Parcel in) {
		id = in.readInt();
		fileId = in.readString();
		uri = in.readParcelable(Uri.class.getClassLoader());
		path = in.readString();
		name = in.readString();
		extension = in.readString();
		size = in.readLong();
		length = in.readLong();
		mimeType = in.readString();
		uploaded = in.readString();
		deleted = in.readString();
	}

	public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel in) {
			return new Attachment(in);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};
}
