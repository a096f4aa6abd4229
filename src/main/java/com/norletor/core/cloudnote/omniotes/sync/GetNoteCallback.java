/*
 * Turns the JSON reply of a single-note request into a Note for the wrapped callback. On error it
 * passes the error with a null result and skips parsing.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

class GetNoteCallback implements JsonCallback {

    private final Callback callback;

    GetNoteCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String err, JsonNode node) {
        if (!ToastUtil.isEmpty(err)) {
            callback.exec(err, null);
            return;
        }
        Note note = Note.parse(node);
        callback.exec(err, note);
    }

}
