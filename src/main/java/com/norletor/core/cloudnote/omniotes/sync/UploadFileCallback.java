/*
 * Forwards a file upload reply to the wrapped callback. On error it passes the error with null,
 * otherwise the reply's "result" string.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class UploadFileCallback implements JsonCallback {

    private final Callback callback;

    UploadFileCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String err, JsonNode node) {
        if (!ToastUtil.isEmpty(err)) {
            callback.exec(err, null);
            return;
        }

        String bytes = node.getString("result");

        callback.exec(err, bytes);
    }
}
