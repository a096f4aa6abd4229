/*
 * Persists a document and, when its file id differs from the attachment's, copies the attachment's
 * id onto it and saves a second time, so the stored record ends up carrying the attachment's file
 * id; matching ids cost only one save.
 */
package com.norletor.util;

import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.rd.widget.conversation.DocumentHtml5;

/**
 * Saves the document and keeps its file id in step with the attachment.
 */
class DocumentSaveTask implements Runnable {
    private final DocumentHtml5 document;
    private final Attachment attachment;
    final ImageCallback owner;
    
    DocumentSaveTask(ImageCallback owner, DocumentHtml5 document, Attachment attachment) {
        this.owner = owner;
        this.document = document;
        this.attachment = attachment;
    }
    
    @Override
    public void run() {
        DocumentHtml5.save(document);
        if (!document.getFileid().equals(attachment.getFileId())) {
            document.setFileid(attachment.getFileId());
            DocumentHtml5.save(document);
        }
    }
}
