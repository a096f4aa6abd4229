/*
 * Parses a programa search response with an empty key, so no uid is set, and hands the list to the
 * callback without storing it; errors are forwarded. A null callback simply drops the result.
 */
package com.norletor.core.news;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

import java.util.List;

class ProgramaFetchCallback implements JsonCallback {

    ProgramaFetchCallback(ProgramaCallback callback) {
        this.callback = callback;
    }

    public void exec(String error, JsonNode json) {
        if (CommonUtils.isBlank(error)) {
            List list = NewsPrograma.parseList(json, "");
            if (callback != null)
                callback.exec(list);
        } else if (callback != null) {
            callback.err(error);
        }
    }

    private final ProgramaCallback callback;
}
