/*
 * Holds one inbox message built from a JSON node. parse reads eight string keys and passes each to
 * its setter, so every field is written once per parse. The JSON keys "fromid", "userid" and
 * "userid2" are lower-case, while the matching fields are camel-case.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class InboxMessage {
/**
 * Creates a fresh message on each call and stores each value exactly as asString yields it, with
 * no trimming or checks.
 */
public static InboxMessage parse(final JsonNode node){
	InboxMessage message = new InboxMessage();
	message.setId(node.get("id").asString());
	message.setTitle(node.get("title").asString());
	message.setContent(node.get("content").asString());
	message.setType(node.get("type").asString());
	message.setDate(node.get("date").asString());
	message.setFromId(node.get("fromid").asString());
	message.setUserId(node.get("userid").asString());
	message.setUserId2(node.get("userid2").asString());
return message;
}
	private String id;
	 private String title;
	 private String type;
	 private String content;
	 private String date;
	 private String fromId;
	 private String userId;
	 private String userId2;
 
	public void setId(String id) {
		this.id = id;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserId2(String userId2) {
		this.userId2 = userId2;
	}

}
