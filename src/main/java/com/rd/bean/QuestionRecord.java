/*
 * Question record read from one JSON node: record id, question id and content, asking time, and
 * asker's name and id, all strings.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * 问答提问记录
 * */
public class QuestionRecord {
	public String id;
    public String questionId;			// 问题Id
    public String questionContent;		// 问题内容
    public String date;					// 提问时间
    public String userName;				// 提问人名称
    public String userId;				// 提问人Id
    
    public QuestionRecord() {
        super();
    }
    
	public static QuestionRecord parse(JsonNode node) {
		QuestionRecord record = new QuestionRecord();
		// Each key matches its field name; id is the record's own id, separate from questionId.
		record.id = node.get("id").asString();
		record.questionId = node.get("questionId").asString();
		record.questionContent = node.get("questionContent").asString();
		record.date = node.get("date").asString();
		record.userName = node.get("userName").asString();
		record.userId = node.get("userId").asString();
        return record;
    }
}
