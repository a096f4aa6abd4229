/*
 * Recognises the news categories and opens a news article in the news screen, passing its id,
 * title, type, picture and a server URL built from the id.
 */
package com.norletor.ui.sns.articles;

import android.app.Activity;
import android.content.Intent;

import com.norletor.core.api.Article;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class NewsOpen {
	private static List TYPES;
	static {
		if (TYPES == null) {
			TYPES = new ArrayList();
			TYPES.add("财经");
			TYPES.add("互联网");
			TYPES.add("科技");
			TYPES.add("专栏");
		}
	}

	public static String getUrl(String id) {
		// Example: id 7 gives siteUrl + "/client/News?id=7".
		return ServerConfig.siteUrl + "/client/News?id=" + id;
	}

	public static boolean isMatchType(String type) {
		return TYPES.contains(type.trim());
	}

	public static void open(Activity activity, Article article) {
		Intent intent = new Intent(activity, NewsArticleActivity.class);
		intent.putExtra("id", article.getId());
		intent.putExtra("title", article.getTitle());
		intent.putExtra("type", article.getType());
		intent.putExtra("pic", article.getPic());
		intent.putExtra("url", getUrl(article.getId()));
		activity.startActivity(intent);
	}
}
