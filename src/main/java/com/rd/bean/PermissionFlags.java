/*
 * Six permission flags read from one JSON node: asking, answering and commenting, and auditing
 * each of those; parse reads each key as a boolean and passes all six to the full constructor.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * 权限标记
 */
public class PermissionFlags extends BaseBean {
	private boolean canQuestion;		// 可以提问
    private boolean canAnswer;// 可以回答
    private boolean canComment;// 可以评论
    private boolean canAuditQuestion;// 可以审核问题
    private boolean canAuditAnswer;// 可以审核回答
    private boolean canAuditComment; // 可以审核评论

    /**
     * Leaves every flag false.
     */
    public PermissionFlags() {
    	super();
    }

    public PermissionFlags(boolean canQuestion, boolean canAnswer, boolean canComment, boolean canAuditQuestion, boolean canAuditAnswer, boolean canAuditComment) {
    	super();
    	this.canQuestion = canQuestion;
        this.canAnswer = canAnswer;
        this.canComment = canComment;
        this.canAuditQuestion = canAuditQuestion;
        this.canAuditAnswer = canAuditAnswer;
        this.canAuditComment = canAuditComment;
    }

    public static PermissionFlags parse(JsonNode node) {
    	boolean canQuestion = node.get("canQuestion").asBoolean();
        boolean canAnswer = node.get("canAnswer").asBoolean();
        boolean canComment = node.get("canComment").asBoolean();
        boolean canAuditQuestion = node.get("canAuditQuestion").asBoolean();
        boolean canAuditAnswer = node.get("canAuditAnswer").asBoolean();
        boolean canAuditComment = node.get("canAuditComment").asBoolean();
        // All arguments are booleans, so the compiler cannot catch a swapped order; it must match
        // the constructor: question, answer, comment, then the three audit flags.
        return new PermissionFlags(canQuestion, canAnswer, canComment, canAuditQuestion, canAuditAnswer, canAuditComment);
    }
}
