/*
 * Finishes an attachment upload when its callback reports no error. It sets the attachment's file
 * id to the stored id, marks it uploaded and records it as synced in the local database by its
 * local id. The result string is ignored, and errors leave everything unchanged.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.util.ToastUtil;

class FileDownloadCallback implements Callback {
    
    private final Attachment attachment;
    /**
     * Holds whatever id the creator passes; NoteUploadCallback passes the attachment's existing
     * file id.
     */
    private final String noteIdFinal;
    private final NoteDatabaseHelper cache;
    private final int index;
    final NoteUploadCallback outer;

    FileDownloadCallback (NoteUploadCallback outer, Attachment attachment, String noteIdFinal,
                          NoteDatabaseHelper cache, int index) {
        this.outer = outer;
        this.attachment = attachment;
        this.noteIdFinal = noteIdFinal;
        this.cache = cache;
        this.index = index;
    }
    
    @Override
    public void exec(String err, Object result) {
        onFileDownloaded(err, (String) result);
    }

    public void onFileDownloaded(String err, String result) {
        if (ToastUtil.isEmpty(err)) {
            attachment.setFileId(noteIdFinal);
            attachment.setUploaded("true");
            cache.markAttachmentSynced(index, noteIdFinal);
        }
    }
}
