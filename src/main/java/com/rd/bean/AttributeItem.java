/*
 * Copies four string fields (title, text, type and action) from a JSON node into a new
 * public-field holder, with no checks on the values.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class AttributeItem {
	public String title;
	public String text;
	public String type;
	public String action;

	public static AttributeItem parse(JsonNode node) {
		AttributeItem a = new AttributeItem();
		a.title = node.get("title").asString();
		a.text = node.get("text").asString();
		a.type = node.get("type").asString();
		a.action = node.get("action").asString();
		return a;
	}
}
