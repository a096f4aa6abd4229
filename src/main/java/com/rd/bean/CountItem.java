/*
 * Reads an id, a name and an integer number from a JSON node into a new holder.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class CountItem {

	public String id;
	public String name;
	public int number;

	public static CountItem parse(JsonNode node) {
		CountItem c = new CountItem();
		c.id = node.get("id").asString();
		c.name = node.get("name").asString();
		c.number = node.get("number").asInt();
		return c;
	}
}
