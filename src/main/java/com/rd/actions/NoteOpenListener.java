/*
 * Handles the result of a note fetch started by OpenNote, whose dialog it dismisses on every
 * outcome whenever one is set. A status that ToastUtil.isSuccess rejects is shown as a toast. On
 * success with a note, it builds a DetailActivity intent carrying the note and an is_read flag and
 * hands it to openNote.addTagNameReleated. A null note shows a deleted-note toast instead.
 */
package com.rd.actions;

import android.app.Activity;
import android.content.Intent;

import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.Callback;
import com.norletor.ui.cloudnote.DetailActivity;
import com.norletor.util.ToastUtil;

class NoteOpenListener implements Callback {

    /**
     * Held so the dialog field is read when the result arrives, not when the listener is built.
     */
    final OpenNote openNote;
    private final Activity activity;

    NoteOpenListener(OpenNote openNote, Activity activity) {
        this.openNote = openNote;
        this.activity = activity;
    }

    public void handleResult(String statusCode, Note note){
        if(!ToastUtil.isSuccess(statusCode)) {
            if (this.openNote.dialog != null)
                this.openNote.dialog.dismiss();
            ToastUtil.showToast(this.activity, statusCode);
        } else {
            if (this.openNote.dialog != null)
                this.openNote.dialog.dismiss();
            if(note != null) {
                Intent intent = new Intent(this.activity, DetailActivity.class);
                intent.putExtra("is_read", true);
                intent.putExtra("note", note);
                this.openNote.addTagNameReleated(this.activity, intent);
            } else {
                ToastUtil.showToast(this.activity, "云笔记已被删除！");
            }
        }
    }

    @Override
    public void exec(String statusCode, Object t) {
        // The cast throws ClassCastException for a non-Note value; a null passes through to the
        // deleted-note branch.
        handleResult(statusCode, (Note)t);
    }
}
