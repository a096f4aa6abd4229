/*
 * Opens an article of the "其他" type in the shared web view, passing its URL and title under the
 * same keys BigNewsOpen uses, together with that type string.
 */
package com.norletor.ui.sns.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norletor.core.api.Article;
import com.norletor.ui.commonActivity.WebViewActivity;

public class OtherOpen {
	public static void open(Activity activity, Article article) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		Bundle b = new Bundle();
		b.putString("url", article.getUrl());
		b.putString("Title", article.getTitle());
		b.putString("type", "其他");
		intent.putExtras(b);
		activity.startActivity(intent);
	}
}
