/*
 * Turns a JSON reply into an ObjectCallback call: a blank error passes the reply's "result" string
 * to back, any other error goes to err, and a null callback ignores both.
 */
package com.norletor.core.file;

import com.norletor.core.JsonCallback;
import com.norletor.core.ObjectCallback;
import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

class ResultCallbackAdapter implements JsonCallback {

    private final ObjectCallback callback;

    ResultCallbackAdapter(ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String err, JsonNode json) {
        if (callback != null) {
            if (CommonUtils.isBlank(err)) {
                String key = json.getString("result");
                callback.back(key);
            }
            else
                callback.err(err);

        }
    }
}
