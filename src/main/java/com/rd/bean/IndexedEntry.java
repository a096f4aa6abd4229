/*
 * Entry with an id and name read by getString and an integer index read through asInt, all from
 * one node.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class IndexedEntry extends BaseBean{
	public String id;
	public String name;
	public int index;
	
	
	public static IndexedEntry parse(JsonNode node){
		IndexedEntry entry = new IndexedEntry();
		entry.id = node.getString("id");
		entry.name = node.getString("name");
		entry.index = node.get("index").asInt();
		return entry;
	}

}
