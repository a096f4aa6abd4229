/*
 * Handles a keyword search response: on success it parses the article list, stores the raw JSON
 * under the search keyword, then passes the list on; otherwise it forwards the error.
 */
package com.norletor.core.news;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

import java.util.ArrayList;

class ArticleSearchCallback implements JsonCallback {

	ArticleSearchCallback(String key, ArticleCallback callback) {
		this.keyword = key;
		this.callback = callback;
	}

	public void exec(String error, JsonNode json) {
		if (CommonUtils.isBlank(error)) {
			ArrayList list = NewsArticle.parseList(json);
			NewsArticle.saveFromJson(keyword, json);
			// A null callback is allowed; storage still happens.
			if (callback != null)
				callback.exec(list);
		} else if (callback != null) {
			callback.err(error);
		}
	}

	private final ArticleCallback callback;
	private final String keyword;
}
