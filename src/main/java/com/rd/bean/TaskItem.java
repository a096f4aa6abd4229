/*
 * Task from one JSON node with id, content, finish flag, date and price; status is not in the
 * reply.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class TaskItem {
	public String id;
	public String content;
	public boolean finish;
	public String date;
	public double price;
	public int status;
	
	public TaskItem() {
	}
	
	public static TaskItem parse(JsonNode node){
		TaskItem item = new TaskItem();
		// status is always 0 after parse, whatever the reply holds.
		item.status = 0;
		item.id = node.get("id").asString();
		item.content = node.get("content").asString();
		item.finish = node.get("finish").asBoolean();
		item.date = node.get("date").asString();
		item.price = node.get("price").asDouble();
		return item;
	}
}
