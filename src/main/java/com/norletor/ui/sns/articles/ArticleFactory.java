/*
 * Picks the screen that opens an article by comparing its type with each opener's type in a fixed
 * order, where the first match wins. An article with a blank type only shows its title as a toast,
 * and a type that matches nothing falls back to the news screen.
 */
package com.norletor.ui.sns.articles;

import android.app.Activity;

import com.norletor.core.api.Article;
import com.norletor.core.labour.Labour;
import com.norletor.util.ToastUtil;
import com.rd.common.CommonUtils;

public class ArticleFactory {
	
	public static void open(Article article, Activity activity){
		if (CommonUtils.isBlank(article.getType())) {// 没有类型时只提示标题
			ToastUtil.showToast(activity, article.getTitle());
		}else if(ToastUtil.isEqual(Labour.typeName, article.getType())){
			LabourOpen.open(activity, article);
		}else if (ToastUtil.isEqual(ShareOpen.TYPE, article.getType())) {
			ShareOpen.open(activity, article);
		}else if (NewsOpen.isMatchType(article.getType())) {
			NewsOpen.open(activity, article);
		}else if (ToastUtil.isEqual(BigNewsOpen.TYPE, article.getType())) {
			BigNewsOpen.open(activity, article);
		}else if (ToastUtil.isEqual(RechtssatzOpen.TYPE, article.getType())) {
			RechtssatzOpen.open(activity, article);
		}else if (ToastUtil.isEqual("其他", article.getType())) {
			OtherOpen.open(activity, article);
		}else{
			NewsOpen.open(activity, article);
		}
	}
}
