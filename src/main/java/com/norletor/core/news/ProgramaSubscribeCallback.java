/*
 * Handles the subscription response for one uid, held in keyword: parses the list with that uid on
 * every item, replaces that uid's non-hot local rows, then passes the list on; errors are only
 * forwarded.
 */
package com.norletor.core.news;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

import java.util.List;

class ProgramaSubscribeCallback implements JsonCallback {

    ProgramaSubscribeCallback(
            String keyword,
            ProgramaCallback callback) {
        this.keyword = keyword;
        this.callback = callback;
    }

    public void exec(String error, JsonNode json) {
        if (CommonUtils.isBlank(error)) {
            List list = NewsPrograma.parseList(json, keyword);
            // 获取后需要清除本地缓存
            NewsPrograma.deleteByUid(keyword);
            NewsPrograma.saveList(keyword, list);
            if (callback != null)
                callback.exec(list);
        } else if (callback != null) {
            callback.err(error);
        }
    }

    private final String keyword;
    private final ProgramaCallback callback;
}
