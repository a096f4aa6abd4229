/*
 * Converts the JSON reply of a note list request into an ArrayList of notes via Note.parseList and
 * passes it on. On error it passes the error and a null list without parsing.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

import java.util.ArrayList;

class NoteListCallback implements JsonCallback {

    private final Callback callback;

    NoteListCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void exec(String err, JsonNode json) {
        if (!ToastUtil.isEmpty(err)) {
            callback.exec(err, null);
            return;
        }
        ArrayList notes = Note.parseList(json);
        callback.exec(err, notes);
    }
}
