/*
 * Opens an article of the "法条" type in the search screen, passing only the article id and no
 * title, URL or picture.
 */
package com.norletor.ui.sns.articles;

import android.app.Activity;
import android.content.Intent;

import com.norletor.core.api.Article;
import com.rd.yun2win.SearchSnopActivity;

public class RechtssatzOpen {
	public static String TYPE = "法条";

	public static void open(Activity activity, Article article) {
		Intent intent = new Intent(activity, SearchSnopActivity.class);
		intent.putExtra("id", article.getId());
		activity.startActivity(intent);
	}
}
