package com.rd.widget.visitingCard.searchdialog;

/**
 * 一条检索结果：id、名称、内容，type 为所属分类的标签，section 为分类序号（列表按它排序分组）。
 */
public class SearchModel {
	private String id;
	private String name;
	private String type;
	private String content;
	private int section;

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
}
