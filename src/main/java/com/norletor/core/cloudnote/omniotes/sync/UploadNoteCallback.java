/*
 * Forwards a note upload reply to the wrapped callback. On error it passes the error with null,
 * otherwise the reply's "result" string, which NoteUploadCallback reads as the note id.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class UploadNoteCallback implements JsonCallback {

    private final Callback callback;

    UploadNoteCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String err, JsonNode node) {
        if (!ToastUtil.isEmpty(err)) {
            callback.exec(err, null);
            return;
        }
        String body = node.getString("result");
        callback.exec(err, body);
    }

}
