package com.rd.widget.searchdialog;

/**
 * One search result row: id and name of the hit, its type label ("联系人", "群成员", "组成员",
 * "聊天记录", "p2p"...), a content line, the section it is grouped under, and free extra values
 * (ext1..ext4) whose meaning depends on the type, e.g. for a chat record the anchor message id,
 * the match count flag, the conversation id and the conversation type.
 */
public class SearchModel {

	private String id;
	private String name;
	private String type;
	private String content;
	private int section;
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}
}
