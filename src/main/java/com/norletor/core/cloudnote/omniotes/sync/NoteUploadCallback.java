/*
 * Continues a note sync once the note upload replies. On error it shows a toast and passes the
 * error on. On success it adopts the server's note id, marks the note uploaded, reports the id to
 * the caller and stores it locally. It then sends delete requests for removed attachments and
 * upload requests for new ones. The caller is told of success before these attachment requests
 * start, so their outcomes reach only the attachment callbacks.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import android.content.Context;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.util.ToastUtil;

import java.util.List;

class NoteUploadCallback implements Callback {

    private final Callback callback;
    private final Note note;
    private final NoteDatabaseHelper cache;
    private final Context context;
    private final String uid;

    NoteUploadCallback(Context context, Callback callback, Note note,
                       NoteDatabaseHelper cache, String uid) {
        this.context = context;
        this.callback = callback;
        this.note = note;
        this.cache = cache;
        this.uid = uid;
    }

    @Override
    public void exec(String err, Object result) {
        onNoteUploaded(err, (String) result);
    }
    
    public void onNoteUploaded(String err, String noteId) {
        if (!ToastUtil.isEmpty(err)) {
            ToastUtil.show(context, err);
            callback.exec(err, null);
            return;

        } else {
            // An empty or missing id in the reply keeps the note's current id, so setId below
            // never blanks it.
            if (noteId == null || noteId.equals("")) {
                noteId = note.getId();
            }
            note.setUploaded("true");
            note.setId(noteId);
            callback.exec(null, noteId);
            // The local row is found by the note's local id, not by the server id.
            cache.updateNoteId(note.getLocalId(), noteId);
            // Remove attachments from the server that were uploaded before
            List list = note.getDeletedAttachments();
            for (int i = 0; i < list.size(); i++) {
                Attachment attachment = (Attachment) list.get(i);
                // Flags are compared as the strings "true" and "false"; a null flag throws
                // NullPointerException here.
                if (attachment.getUploaded().equals("true") && attachment.getDeleted().equals("false")) {
                    final int index = attachment.getId();
                    final String fileId = attachment.getFileId();
                    NoteApi.deleteFile(uid, noteId, attachment.getFileId(), new AttachmentUploadCallback(this, attachment, cache, index, fileId));
                }
            }
            // Upload attachments that are not on the server yet
            for (int i = 0; i < note.getAttachments().size(); i++) {
                Attachment attachment = note.getAttachments().get(i);
                // Only attachments still marked not uploaded and not deleted are sent.
                if (attachment.getUploaded().equals("false") && attachment.getDeleted().equals("false")) {
                    String fileName = attachment.getPath().trim();
                    // Keeps the part after the last "/", e.g. "/sdcard/a/b.jpg" gives "b.jpg";
                    // with no slash, lastIndexOf is -1 and the whole trimmed path stays.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    
                    final String fileId = attachment.getFileId();
                    final int index = attachment.getId();
                    // The existing file id is sent with the upload and handed to
                    // FileDownloadCallback, which stores it back on success.
                    NoteApi.uploadFile(uid, noteId, fileId, fileName, attachment.getPath(), new FileDownloadCallback(this, attachment, fileId, cache, index), context);
                }
            }
        }
    }
}
