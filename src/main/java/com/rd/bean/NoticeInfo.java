/*
 * Holds one notice read from JSON. parse creates a new object and copies seven string keys (id,
 * title, content, date, creator, type and location) through the setters. The setters store each
 * value as given, with no derivation or checks.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class NoticeInfo {
	private String id;
	private String title;
	private String content;
	private String date;
	private String creator;
	private String type;
	private String location;

	public static NoticeInfo parse(final JsonNode node) {
		NoticeInfo n = new NoticeInfo();
		n.setId(node.get("id").asString());
		n.setTitle(node.get("title").asString());
		n.setContent(node.get("content").asString());
		n.setDate(node.get("date").asString());
		n.setCreator(node.get("creator").asString());
		n.setType(node.get("type").asString());
		n.setLocation(node.get("location").asString());
		return n;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
