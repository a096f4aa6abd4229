/*
 * Parses one page of file entries. parseFilePage reads "max" and each element of "list" into
 * FileItem2 beans and returns both wrapped in an IndexedList. The date is stored as received and
 * is formatted only when it is read.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FileItem2{

	private String id;
	//名称
	private String name;
	//更新时间
	private String date;
	//类型
	private String type;
	//大小
	private String size;
	
	public static IndexedList parseFilePage(JsonNode data){
		// "max" is taken as-is and is not compared with the number of parsed entries.
		int max = data.get("max").asInt();
		ArrayList<FileItem2> files = new ArrayList<FileItem2>();
		JsonNode listNode = data.get("list");
		List<JsonNode> userNodes = listNode.asList();
		for(JsonNode node : userNodes){
			FileItem2 file = new FileItem2();
			file.setId(node.get("id").asString());
			file.setName(node.get("name").asString());
			file.setType(node.get("type").asString());
			file.setSize(node.get("size").asString());
			file.setDate(node.get("date").asString());
			files.add(file);
		}
		return new IndexedList(files,max);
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

	/**
	 * Returns CommonUtils.friendlyTime of the stored string on each call, not the raw value that
	 * was passed to setDate.
	 */
	public String getDate() {
		return CommonUtils.friendlyTime(date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
