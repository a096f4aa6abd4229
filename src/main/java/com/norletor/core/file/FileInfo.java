/*
 * Serializable value object for one file entry, filled through the constructor or by FileApi's
 * parse methods, keeping size and times as the strings the server sends. formatSize turns a
 * byte-count string into a display size, and the DocumentHtml5 is attached separately rather than
 * parsed.
 */
package com.norletor.core.file;

import com.rd.widget.conversation.DocumentHtml5;

import java.io.Serializable;
import java.text.DecimalFormat;

public class FileInfo implements Serializable {
	private String name;
	private String updateTime;
	private String date;
	private String ext;
	private String size;
	private String uploader;
	private String id;
	private String type;
	private String userId;
	private boolean visible;
	/**
	 * Set only through setDocument; neither constructor nor the FileApi parsers fill it.
	 */
	private DocumentHtml5 document;

	public FileInfo() {
	}

	/**
	 * uploader and document are not taken here and stay null.
	 */
	public FileInfo(String name, String updateTime, String date, String ext, String size, String userId, String id, String type, boolean visible) {
		this.name = name;
		this.updateTime = updateTime;
		this.date = date;
		this.ext = ext;
		this.size = size;
		this.userId = userId;
		this.id = id;
		this.type = type;
		this.visible = visible;
	}

	/**
	 * Integer division picks the largest unit reached at least once, then divides as float and
	 * formats with two decimals: "1536" gives "1.50KB", "3145728" gives "3.00MB" and "512" gives
	 * "512B". Text that is not an int, including counts above Integer.MAX_VALUE and null, throws
	 * inside and is returned unchanged.
	 */
	public static String formatSize(String size) {
		try {
			int sizeTemp = Integer.parseInt(size);
			DecimalFormat format = new DecimalFormat(".00");
			if (sizeTemp / (1024 * 1024 * 1024) >= 1) {
				size = new StringBuilder(String.valueOf(format.format(sizeTemp / (float) (1024 * 1024 * 1024)))).append("GB").toString();
			} else if (sizeTemp / (1024 * 1024) >= 1) {
				size = new StringBuilder(String.valueOf(format.format(sizeTemp / (float) (1024 * 1024)))).append("MB").toString();
			} else if (sizeTemp / 1024 >= 1) {
				size = new StringBuilder(String.valueOf(format.format(sizeTemp / 1024.f))).append("KB").toString();
			} else {
				size = new StringBuilder(String.valueOf(sizeTemp)).append("B").toString();
			}
			return size;
		} catch (Exception e) {
		}
		return size;
	}

	public void setDocument(DocumentHtml5 document) {
		this.document = document;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public String getSize() {
		return this.size;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getExt() {
		return this.ext;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getUploader() {
		return this.uploader;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * getFileName, getFileSize and getFileId return the same fields as getName, getSize and getId.
	 */
	public String getFileName() {
		return name;
	}

	public String getFileSize() {
		return size;
	}

	public String getFileId() {
		return id;
	}

	/**
	 * The name an uploaded item is reported under.
	 */
	public String isVisible2() {
		return name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return this.type;
	}

	public DocumentHtml5 getDocument() {
		return this.document;
	}
}
