/*
 * Holds one page of parsed comments together with the Max value from the reply. parseCommentPage
 * reads Max as an int and turns each node under "Items" into a Comment with Comment.parseComment,
 * keeping the server's order. The callbacks for article comments, replies and user comments all
 * build their pages through it.
 */
package com.norletor.core.api;

import com.norletor.util.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentPage implements Serializable {
	private List items;
	private int max;

	public static CommentPage parseCommentPage(JsonNode result) {
		CommentPage commentPage = new CommentPage();
		commentPage.setMax(result.getInt("Max"));
		List commentList = new ArrayList();
		for (JsonNode item : result.getList("Items")) {
			Comment comment = Comment.parseComment(item);
			if (comment != null) {
				commentList.add(comment);
			}
		}
		commentPage.setItems(commentList);
		return commentPage;
	}

	public CommentPage() {
	}

	public List getItems() {
		return items;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int getMax() {
		return max;
	}

}
