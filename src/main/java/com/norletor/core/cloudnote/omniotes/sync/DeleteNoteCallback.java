/*
 * Adapts the JSON reply of a note delete to a plain Callback, forwarding only errors; on success
 * the wrapped callback is never called.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class DeleteNoteCallback implements JsonCallback {

    private final Callback callback;

    DeleteNoteCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String err, JsonNode json) {
        if (!ToastUtil.isEmpty(err)) {
            callback.exec(err, null);
        }
    }

}
