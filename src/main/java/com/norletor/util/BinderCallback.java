/*
 * Receives a loaded document through the ObjectCallback back method and, when it is not null,
 * makes the file's user the document's owner, stores the document on the FileInfo, shows its
 * thumbnail with the icon ImageUtil gives for the source, and queues a SaveDocumentRunnable on
 * TaskExecutor. Errors are ignored.
 */
package com.norletor.util;

import android.widget.ImageView;

import com.norletor.core.ObjectCallback;
import com.norletor.core.file.FileInfo;
import com.rd.common.ImageUtil;
import com.rd.widget.conversation.DocumentHtml5;

/**
 * Callback that binds a loaded document to a file and shows its thumbnail.
 */
class BinderCallback implements ObjectCallback {
    private final FileInfo binder;
    private final ImageView imageView;
    private final String source;
    
    BinderCallback(FileInfo binder, ImageView imageView, String source) {
        this.binder = binder;
        this.imageView = imageView;
        this.source = source;
    }
    
    public void onLoaded(DocumentHtml5 document) {
        if (document != null) {
            document.setOwnerId(binder.getUserId());
            binder.setDocument(document);
            FileThumbnailLoader.showThumbnail(imageView, document, ImageUtil.getFileIcon(source));
            TaskExecutor.getInstance().submit(new SaveDocumentRunnable(this, document));
        }
    }

    @Override
    public void back(Object object) {
        // Throws ClassCastException if the loader delivers anything other than a DocumentHtml5.
        DocumentHtml5 document = (DocumentHtml5) object;
        onLoaded(document);
    }

    @Override
    public void err(String errorInfo) {
        
    }
}
