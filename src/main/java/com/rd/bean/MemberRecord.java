/*
 * Record of a member joining or leaving, with id, name, date and a joining flag; parseList reads a
 * list reply into an IndexedList of these records.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员加入/离开记录
 */
public class MemberRecord extends BaseBean {
	private String id;
	private String name;
	private String date;
	private boolean joining;
	
	public MemberRecord() {
		super();
	}
	
	/**
	 * 解析 max 和 list 字段
	 */
	public static IndexedList parseList(JsonNode rootJson){
		// max comes straight from the reply, not from the list size; records are added in reply
		// order with joining read via asBoolean.
		int max = rootJson.get("max").asInt();
		List list = new ArrayList();
		List<JsonNode> data = rootJson.get("list").asList();
		for (JsonNode jsonNode : data) {
			MemberRecord record = new MemberRecord();
			record.setId(jsonNode.get("id").asString());
			record.setName(jsonNode.get("name").asString());
			record.setDate(jsonNode.get("date").asString());
			record.setJoining(jsonNode.get("joining").asBoolean());
			
			list.add(record);
		}
		
		return new IndexedList(list, max);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public void setJoining(boolean joining) {
		this.joining = joining;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public boolean isJoining() {
		return joining;
	}
}
