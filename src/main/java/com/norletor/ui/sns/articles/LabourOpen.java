/*
 * Starts the labour article screen from a Labour, from an Article, or from an id that must first
 * be looked up. Each path sends the same extras, with star fixed at 2 and four picture URLs
 * numbered 1 to 4 under the labour folder. The id path shows a progress dialog held in a static
 * field and opens the screen from inside the search callback.
 */
package com.norletor.ui.sns.articles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.norletor.core.api.Article;
import com.norletor.core.labour.Labour;
import com.norletor.core.labour.LabourListCallback;
import com.norletor.ui.labour.LabourArticleActivity;
import com.norletor.util.ToastUtil;
import com.rd.bean.ArticleUrls;

import java.util.ArrayList;
import java.util.List;

public class LabourOpen {
	/**
	 * Set by the id overload and dismissed inside its search callback.
	 */
	static ProgressDialog dialog;
	

	public static void open(Activity activity, Labour labour) {
		Intent intent = new Intent(activity, LabourArticleActivity.class);
		// For a Labour, its title goes under "id" and its content under "title", and the title
		// also names the picture folder.
		intent.putExtra("id", labour.getTitle());
		intent.putExtra("title", labour.getContent());
		intent.putExtra("type", Labour.typeName);
		intent.putExtra("pic", labour.getFirstImage());
		intent.putExtra("star", 2);
		ArrayList<String> pics = new ArrayList<String>();
		// Example: for id 12 the list holds ARTICLES_URL + "/labour/12/1.jpg" through
		// "/labour/12/4.jpg".
		for (int i = 1; i <= 4; i++) {
			pics.add(ArticleUrls.ARTICLES_URL + "/labour/" + labour.getTitle()
					+ "/" + i + ".jpg");
		}
		intent.putStringArrayListExtra("pics", pics);
		activity.startActivity(intent);
	}
	
	public static void open(Activity activity, Article article) {
		Intent intent = new Intent(activity, LabourArticleActivity.class);
		intent.putExtra("id", article.getId());
		intent.putExtra("title", article.getTitle());
		intent.putExtra("type", Labour.typeName);
		intent.putExtra("pic", article.getPic());
		intent.putExtra("star", 2);
		ArrayList<String> pics = new ArrayList<String>();
		for (int i = 1; i <= 4; i++) {
			pics.add(ArticleUrls.ARTICLES_URL + "/labour/" + article.getId()
					+ "/" + i + ".jpg");
		}
		intent.putStringArrayListExtra("pics", pics);
		activity.startActivity(intent);
	}
	
	public static void open(final Activity activity, String id) {
		dialog = ProgressDialog.show(activity, null, "正在打开...", false,
				false);
		Labour.searchLabours(id, new LabourListCallback() {
			@Override
			public void exec(String err, List labours) {
				dialog.dismiss();
				// Only the first result is opened; on an error or an empty list the dialog simply
				// closes with no message.
				if (ToastUtil.isEmpty(err) && labours.size() > 0) {
					Labour labour = (Labour) labours.get(0);
					Intent intent = new Intent(activity, LabourArticleActivity.class);
					intent.putExtra("id", labour.getTitle());
					intent.putExtra("title", labour.getContent());
					intent.putExtra("type", Labour.typeName);
					intent.putExtra("pic", labour.getFirstImage());
					intent.putExtra("star", 2);
					ArrayList<String> pics = new ArrayList<String>();
					for (int i = 1; i <= 4; i++) {
						pics.add(ArticleUrls.ARTICLES_URL + "/labour/" + labour.getTitle()
								+ "/" + i + ".jpg");
					}
					intent.putStringArrayListExtra("pics", pics);
					activity.startActivity(intent);
				}
			}
		});
	}
}
