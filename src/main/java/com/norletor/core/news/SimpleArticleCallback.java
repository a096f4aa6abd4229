/*
 * Turns a list response into an IndexedList of NewsArticleSimple paired with the response's Max
 * value and passes it to an ObjectCallback.
 */
package com.norletor.core.news;

import com.norletor.core.JsonCallback;
import com.norletor.core.ObjectCallback;
import com.norletor.util.JsonNode;
import com.rd.bean.IndexedList;
import com.rd.common.CommonUtils;

import java.util.ArrayList;

class SimpleArticleCallback implements JsonCallback {

    private final ObjectCallback callback;

    /**
     * callback is used without a null check, so it must not be null.
     */
    SimpleArticleCallback(ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String error, JsonNode json) {
        if (CommonUtils.isBlank(error)) {
            if (json != null) {
                ArrayList data = NewsArticleSimple.parseSimpleList(json);
                final IndexedList<NewsArticleSimple> result = new IndexedList<NewsArticleSimple>(data, json.getInt("Max"));
                callback.back(result);
            } else {
                // A successful call with no JSON body yields null rather than an empty list.
                callback.back(null);
            }
        } else {
            callback.err(error);
        }
    }
}
