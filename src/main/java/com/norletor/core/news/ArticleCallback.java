/*
 * Result sink for article requests: exec gets the parsed list, err the error message.
 */
package com.norletor.core.news;

import java.util.ArrayList;

public interface ArticleCallback {
	void exec(ArrayList<NewsArticle> result);

	void err(String msg);
}
