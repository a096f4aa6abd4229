/*
 * Handles a single-article response: parses one NewsArticle, tries to store it locally, and
 * delivers it as a one-element list; a missing body or a null parse result delivers null.
 */
package com.norletor.core.news;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;

import java.util.ArrayList;

class SingleArticleCallback implements JsonCallback {

    SingleArticleCallback(ArticleCallback callback) {
        this.callback = callback;
    }

    public void exec(String msg, JsonNode json) {
        if (CommonUtils.isBlank(msg)) {
            if (json != null) {
                NewsArticle article = NewsArticle.fromJson(json);
                if (article != null) {
                    try {
                        // Any storage failure is swallowed so the article is still delivered.
                        NewsArticle.saveLocal(AppContext.getAppContext(), article);
                    } catch (Exception e) { }
                    ArrayList result = new ArrayList();
                    result.add(article);
                    callback.exec(result);
                    return;
                }
            }
            callback.exec(null);
        } else {
            // callback must be non-null, since every branch calls it directly.
            callback.err(msg);
        }
    }

    private final ArticleCallback callback;
}
