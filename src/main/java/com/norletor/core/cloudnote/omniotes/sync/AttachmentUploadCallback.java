/*
 * Marks an attachment as uploaded and records it as synced in the local database when its callback
 * reports no error. With an error it changes nothing and tells no one.
 */
package com.norletor.core.cloudnote.omniotes.sync;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.util.ToastUtil;

class AttachmentUploadCallback implements Callback {

    private final Attachment attachment;
    private final NoteDatabaseHelper cache;
    /**
     * Local attachment id, used with fileId to find the row to mark as synced.
     */
    private final int index;
    private final String fileId;
    final NoteUploadCallback outer;

    AttachmentUploadCallback(NoteUploadCallback outer, Attachment attachment,
                             NoteDatabaseHelper cache, int index, String fileId) {
        this.outer = outer;
        this.attachment = attachment;
        this.cache = cache;
        this.index = index;
        this.fileId = fileId;
    }

    @Override
    public void exec(String err, Object result) {
        // The result must be a String or null; any other type throws ClassCastException here.
        onAttachmentUploaded(err, (String) result);
    }

    public void onAttachmentUploaded(String err, String list) {
        if (ToastUtil.isEmpty(err)) {
            attachment.setUploaded("true");
            cache.markAttachmentSynced(index, fileId);
        }
    }
}
