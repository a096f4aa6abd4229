/*
 * Turns the JSON reply for an article's comments into a parsed CommentPage for a generic Callback;
 * Comment.loadArticleComments uses it.
 */
package com.norletor.core.api;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class ArticleCommentsCallback implements JsonCallback {

	private final Callback callback;

	ArticleCommentsCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void exec(String errorMessage, JsonNode result) {
		// An empty error message means success, so the reply is parsed only then; on any error the
		// callback gets the message and a null page.
		if (ToastUtil.isEmpty(errorMessage)) {
			CommentPage commentPage = CommentPage.parseCommentPage(result);
			callback.exec(errorMessage, commentPage);
		} else {
			callback.exec(errorMessage, null);
		}
	}

}
