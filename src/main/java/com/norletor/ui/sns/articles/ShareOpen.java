/*
 * Opens a shared article in the share screen, sending its id under both "questionId" and "id",
 * along with the title, the type, the URL and a picture URL.
 */
package com.norletor.ui.sns.articles;

import android.app.Activity;
import android.content.Intent;

import com.norletor.core.api.Article;
import com.norletor.ui.sns.ShareArticleActivity;
import com.rd.bean.ArticleUrls;

public class ShareOpen {
	public static String TYPE = "分享";

	public static String getPic(String id) {
		// The id is not used, so every shared article gets the same "/bs/1.jpg" picture under
		// ARTICLES_URL.
		return ArticleUrls.ARTICLES_URL + "/bs/" + 1 + ".jpg";
	}

	public static void open(Activity activity, Article article) {
		Intent intent = new Intent(activity, ShareArticleActivity.class);
		intent.putExtra("questionId", article.getId());
		intent.putExtra("id", article.getId());
		intent.putExtra("title", article.getTitle());
		intent.putExtra("type", TYPE);
		intent.putExtra("pic", getPic(article.getId()));
		intent.putExtra("url", article.getUrl());
		activity.startActivity(intent);
	}
}
