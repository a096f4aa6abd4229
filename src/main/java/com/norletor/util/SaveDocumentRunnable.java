/*
 * Runnable that saves one DocumentHtml5 through DocumentHtml5.save on whichever thread runs it,
 * keeping a BinderCallback owner reference.
 */
package com.norletor.util;

import com.rd.widget.conversation.DocumentHtml5;

class SaveDocumentRunnable implements Runnable {
    private final DocumentHtml5 document;
    final BinderCallback owner;
    
    SaveDocumentRunnable(BinderCallback owner, DocumentHtml5 document)
    {
      this.owner = owner;
      this.document = document;
    }
    
    public void run()
    {
      DocumentHtml5.save(this.document);
    }
  }
