package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * A board that leave-words are grouped under.
 */
public class LeaveWordPart extends BaseBean {

	private static final long serialVersionUID = -1404381626307768934L;

	public String id;
	public String name;
	public int count;

	public static LeaveWordPart parse(JsonNode node) {
		LeaveWordPart part = new LeaveWordPart();
		part.id = node.get("id").asString();
		part.name = node.get("name").asString();
		part.count = node.get("count").asInt();
		return part;
	}
}
