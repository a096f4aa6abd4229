/*
 * Item read from a JSON node: string id and title, plus an integer number that ItemGroup uses for
 * its maximum.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class GroupItem extends BaseBean {
	public String id;
	public String title;
	public int number;

	public static GroupItem parse(JsonNode jsonItem) {
		GroupItem item = new GroupItem();
		item.id = jsonItem.get("id").asString();
		item.title = jsonItem.get("title").asString();
		item.number = jsonItem.get("number").asInt();
		return item;
	}
}
