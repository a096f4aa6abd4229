package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * One leave-word (a short message left on a board).
 */
public class LeaveWord extends BaseBean {

	private static final long serialVersionUID = 5017702302545585447L;

	public String id;
	public String partId;
	public String creator;
	public String creatorName;
	public String content;
	public String createDate;

	public static LeaveWord parse(JsonNode node) {
		LeaveWord word = new LeaveWord();
		word.id = node.get("id").asString();
		word.partId = node.get("partid").asString();
		word.creator = node.get("creator").asString();
		word.creatorName = node.get("creatorname").asString();
		word.content = node.get("content").asString();
		word.createDate = node.get("createdate").asString();
		return word;
	}
}
