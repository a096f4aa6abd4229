/*
 * Holds one case note in public fields filled by parseCaseNote, which copies six string keys and
 * turns each element of the "tags" array into an IdNameItem appended to tags.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class CaseNote extends BaseBean {
	public String id;
	public String title;
	public String remark;
	public String date;
	public String court;
	public String number;
	
	public ArrayList tags;
	
	/**
	 * The constructor creates the list so that parseCaseNote can append to it; a new note has an
	 * empty, non-null tags list.
	 */
	public CaseNote() {
		super();
		tags = new ArrayList();
	}

	public static CaseNote parseCaseNote(JsonNode node) {
		CaseNote caseNote = new CaseNote();
		caseNote.id = node.get("id").asString();
		caseNote.title = node.get("title").asString();
		caseNote.remark = node.get("remark").asString();
		caseNote.date = node.get("date").asString();
		caseNote.court = node.get("court").asString();
		caseNote.number = node.get("number").asString();
		JsonNode tagsNode = node.get("tags");
		List<JsonNode> tagNodes = tagsNode.asList();
		for(JsonNode tagNode : tagNodes){
			IdNameItem tag = IdNameItem.parse(tagNode);
			caseNote.tags.add(tag);
		}
		return caseNote;
	}
}
