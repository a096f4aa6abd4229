package com.norletor.util;

import com.rd.widget.conversation.DocumentHtml5;

class SaveDocumentRunnable implements Runnable {
    private final DocumentHtml5 document;
    final BinderCallback owner;
    
    SaveDocumentRunnable(BinderCallback paramBinderCallback, DocumentHtml5 paramDocumentHtml5)
    {
      this.owner = paramBinderCallback;
      this.document = paramDocumentHtml5;
    }
    
    public void run()
    {
      DocumentHtml5.save(this.document);
    }
  }
