/*
 * Opens a big-news article in the shared web view, passing its URL, its title and this class's
 * type under the keys "url", "Title" and "type".
 */
package com.norletor.ui.sns.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norletor.core.api.Article;
import com.norletor.ui.commonActivity.WebViewActivity;

public class BigNewsOpen {
	/**
	 * ArticleFactory compares article types against this value.
	 */
	public static String TYPE = "bigNews";

	public static void open(Activity activity, Article article) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		Bundle b = new Bundle();
		b.putString("url", article.getUrl());
		b.putString("Title", article.getTitle());
		b.putString("type", TYPE);
		intent.putExtras(b);
		activity.startActivity(intent);
	}
}
