package com.norletor.util;

import com.rd.widget.conversation.DocumentHtml5;

class SaveAfterShowRunnable implements Runnable {
    private final DocumentHtml5 document;
    final ShowDocumentCallback owner;
    
    SaveAfterShowRunnable(ShowDocumentCallback paramShowDocumentCallback, DocumentHtml5 paramDocumentHtml5)
    {
      this.owner = paramShowDocumentCallback;
      this.document = paramDocumentHtml5;
    }
    
    public void run()
    {
      DocumentHtml5.save(this.document);
    }
  }
