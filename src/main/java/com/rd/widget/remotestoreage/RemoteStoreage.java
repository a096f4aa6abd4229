package com.rd.widget.remotestoreage;

import com.norletor.core.file.FileInfo;
import com.norletor.util.JsonNode;
import com.rd.widget.conversation.DocumentHtml5;

import java.io.Serializable;

/**
 * One row of the remote storage screen. source tells what the row is: "remote" (a fixed
 * category such as 群聊), "qun" (a group whose files can be opened) or "file" (a file of a group
 * folder, parsed from a File/GetFiles item). type is the file extension without its dot and size
 * the display size.
 */
public class RemoteStoreage implements Serializable {
	private String id = "";
	private String name = "";
	private String size = "";
	private String date = "";
	private String source = "";
	private String type = "";
	private DocumentHtml5 documentHtml5;

	/**
	 * Reads one File/GetFiles item ({Id, Name, Ext, Size, Date, UpdateTime}) as a "file" row.
	 */
	public static RemoteStoreage parse(JsonNode node) {
		RemoteStoreage rs = new RemoteStoreage();
		rs.setId(node.getString("Id"));
		rs.setName(node.getString("Name"));
		String ext = node.getString("Ext");
		rs.type = ext.startsWith(".") ? ext.substring(1) : ext;
		rs.setSize(FileInfo.formatSize(node.getString("Size")));
		String date = node.getString("UpdateTime");
		rs.setDate(date.length() > 0 ? date : node.getString("Date"));
		rs.setSource("file");
		return rs;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setDocumentHtml5(DocumentHtml5 documentHtml5) {
		this.documentHtml5 = documentHtml5;
	}
}
