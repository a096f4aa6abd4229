/*
 * Models a comment with its author, an optional article, and vote and reply counts, and builds the
 * Comments API requests that vote on, list and reply to comments. Article-comment and reply
 * listings wrap the caller's Callback in ArticleCommentsCallback or ReplyCommentsCallback. Those
 * turn the reply into a CommentPage through CommentPage.parseCommentPage, which calls parseComment
 * for each item. Comments compare by date with the newest first, so sorting a list puts later
 * comments at the front.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.util.JsonNode;

import java.io.Serializable;

public class Comment extends BaseModel implements Serializable, Comparable {


    public static void upComment(String id, JsonCallback callback) {
        // Votes as the signed-in user taken from LoginUtil, so only the comment id comes from the
        // caller.
        getRequest("Comments", "Up").addParam("uid", LoginUtil.getLoginUid2()).addParam("commentId", id).upload(callback);
    }

    public static void downComment(String id, JsonCallback callback) {
        getRequest("Comments", "Down").addParam("uid", LoginUtil.getLoginUid2()).addParam("commentId", id).upload(callback);
    }

    public static void loadArticleComments(String articleId, int pageIndex, int pageSize, Callback callback) {
        getRequest("Comments", "ArticleComments").addParam("articleId", articleId).addParam("pageIndex", pageIndex)
                .addParam("pageSize", pageSize).post(new ArticleCommentsCallback(callback));
    }

    public static void loadReplies(String commentId, int pageIndex, int pageSize, Callback callback) {
        getRequest("Comments", "ReplyComments").addParam("commentId", commentId).addParam("pageIndex", pageIndex)
                .addParam("pageSize", pageSize).post(new ReplyCommentsCallback(callback));
    }

    /**
     * Hands the caller's JsonCallback straight to post, so the raw reply is not parsed here; the
     * id is sent under the key "commendId".
     */
    public static void loadUpsUsers(String id, int pageIndex, int pageSize, JsonCallback callback) {
        getRequest("Comments", "GetUpsUsers").addParam("commendId", id).addParam("pageIndex", pageIndex)
                .addParam("pageSize", pageSize).post(callback);
    }

    public static void replyComment(String fromUserId, String commentId, String text, JsonCallback callback) {
        getRequest("Comments", "Reply").addParam("uid", fromUserId).addParam("commentId", commentId)
                .addParam("content", text).upload(callback);
    }

    public static Comment parseComment(JsonNode item) {
        // Always returns a new Comment. The User and Article children are optional, and an absent
        // child leaves its field null. An empty Article child also leaves the field null, because
        // Article.parseArticle returns null for it.
        Comment comment = new Comment();
        comment.setDate(item.getString("Date"));
        comment.setContent(item.getString("Content"));
        comment.setId(item.getString("Id"));
        comment.setUp(item.getInt("Up"));
        comment.setDown(item.getInt("Down"));
        comment.setReplyCount(item.getInt("ReplyCount"));
        JsonNode userNode = item.getChild("User");
        if (userNode != null) {
            comment.setUser(UserInfo.parseUser(userNode));
        }
        JsonNode aNode = item.getChild("Article");
        if (aNode != null) {
            comment.setArticle(Article.parseArticle(aNode));
        }
        return comment;
    }

    private UserInfo user;
    private String content;
    private int up;
    private int down;
    private Article article;
    private int replyCount;
    private String id;

    public Comment() {
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Article getArticle() {
        return article;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Compares that's date with this one's, reversing the natural order, so if this comment is
     * later the result is negative and it sorts first. A null that, or a null date on either side,
     * gives 0 and treats the pair as equal. Because getDate maps a null date string to the current
     * time, a null date here only comes from a string under 19 characters.
     */
    public int compareByDate(Comment that) {
        int rv = 0;
        if (that != null && that.getDate() != null && getDate() != null) {
            rv = that.getDate().compareTo(getDate());
        }
        return rv;
    }

    @Override
    public int compareTo(Object another) {
        // Casts the argument, so comparing with anything other than a Comment throws
        // ClassCastException.
        return this.compareByDate((Comment) another);
    }

    public String getContent() {
        return content;
    }

    public int getUp() {
        return up;
    }

    public int getDown() {
        return down;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
