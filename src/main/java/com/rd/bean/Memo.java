/*
 * Memo with id, user id, title, note and date, read from JSON either one node at a time by parse
 * or from a list array by parseList; the class exposes only setters.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class Memo extends BaseBean{
	private String id;
	private String userId;
	private String title;
	private String note;
	private String date;
	
	public Memo() {
		super();
	}
	
	public static Memo parse(JsonNode node){
		Memo memo = new Memo();
		memo.setId(node.get("id").asString());
		// The reply key is lowercase userid while the field is userId.
		memo.setUserId(node.get("userid").asString());
		memo.setTitle(node.get("title").asString());
		memo.setNote(node.get("note").asString());
		memo.setDate(node.get("date").asString());
		return memo;
	}
	
	public static List parseList(JsonNode node){
		List list = new ArrayList();
		// parseList repeats parse's field reads inline, so a key change must be made in both
		// methods; it returns a plain List in reply order.
		List<JsonNode> data = node.get("list").asList();
		for (JsonNode jsonNode : data) {
			Memo memo = new Memo();
			memo.setId(jsonNode.get("id").asString());
			memo.setUserId(jsonNode.get("userid").asString());
			memo.setTitle(jsonNode.get("title").asString());
			memo.setNote(jsonNode.get("note").asString());
			memo.setDate(jsonNode.get("date").asString());
			list.add(memo);
		}
		return list;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
