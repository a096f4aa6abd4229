/*
 * Attachment counterpart of BinderCallback: back casts the delivered object to DocumentHtml5, and
 * onLoaded, for a non-null document, sets the given owner id, attaches the document to the
 * Attachment, shows its thumbnail with the source's file icon and submits a DocumentSaveTask.
 * Errors are ignored.
 */
package com.norletor.util;

import android.widget.ImageView;

import com.norletor.core.ObjectCallback;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.rd.common.ImageUtil;
import com.rd.widget.conversation.DocumentHtml5;

/**
 * Callback that binds a loaded document to an attachment and shows its thumbnail.
 */
class ImageCallback implements ObjectCallback {
    private final String ownerId;
    private final Attachment attachment;
    private final ImageView imageView;
    private final String source;
    
    ImageCallback(String ownerId, Attachment attachment, ImageView imageView, String source) {
        this.ownerId = ownerId;
        this.attachment = attachment;
        this.imageView = imageView;
        this.source = source;
    }
    
    public void onLoaded(DocumentHtml5 match) {
        if (match != null) {
            match.setOwnerId(ownerId);
            attachment.setDocument(match);
            FileThumbnailLoader.showThumbnail(imageView, match, ImageUtil.getFileIcon(source));
            // DocumentSaveTask saves the document, then rewrites its file id to this attachment's
            // id if the two differ.
            TaskExecutor.getInstance().submit(new DocumentSaveTask(this, match, attachment));
        }
    }

    @Override
    public void back(Object object) {
        DocumentHtml5 match = (DocumentHtml5) object;
        onLoaded(match);
    }

    @Override
    public void err(String result) {
        
    }
}
