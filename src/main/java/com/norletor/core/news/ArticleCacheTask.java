/*
 * Runnable that saves a batch of NewsArticle objects to local storage one at a time, then trims
 * the local store to 500 entries through NewsArticle.deleteLocal. A null or empty list does
 * nothing, not even the trim.
 */
package com.norletor.core.news;

import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.util.Iterator;
import java.util.List;

class ArticleCacheTask implements Runnable {
	ArticleCacheTask(List articles, AppContext appContext) {
		this.articles = articles;
		this.context = appContext;
	}

	public void run() {
		if (null != articles && articles.size() > 0) {
			for (Iterator iterator = articles.iterator(); iterator.hasNext();) {
				NewsArticle article = (NewsArticle) iterator.next();
				try {
					NewsArticle.saveLocal(context, article);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}

			int currentCount = NewsArticle.queryLocalCount(context);
			if (currentCount > 500){
				// Example: 620 stored gives deleteCount 120.
				int deleteCount = currentCount - 500;
				NewsArticle.deleteLocal(context, deleteCount);
			}
		}
	}

	private final List articles;
	private final AppContext context;
}
