/*
 * Reads an id and a name string from a JSON node into a new bean that carries BaseBean's notice
 * slot.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class IdNameItem extends com.rd.bean.BaseBean {

	public String id;
	public String name;

	public static IdNameItem parse(JsonNode node) {
		IdNameItem item = new IdNameItem();
		item.id = node.get("id").asString();
		item.name = node.get("name").asString();
		return item;
	}
}
