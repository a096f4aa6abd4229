/*
 * Passes the JSON reply of a quick-pass record request to the wrapped callback in its string form.
 * On error it passes the error with a null result.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class RecordQuickPassCallback implements JsonCallback {

    private final Callback callback;

    RecordQuickPassCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String err, JsonNode node) {
        if (!ToastUtil.isEmpty(err)) {
            callback.exec(err, null);
            return;
        }
        callback.exec(err, node.toString());
    }
}
