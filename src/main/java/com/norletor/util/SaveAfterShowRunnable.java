/*
 * Task that ShowDocumentCallback queues on the low-priority pool to save, through
 * DocumentHtml5.save, a document it has just shown.
 */
package com.norletor.util;

import com.rd.widget.conversation.DocumentHtml5;

class SaveAfterShowRunnable implements Runnable {
    private final DocumentHtml5 document;
    final ShowDocumentCallback owner;
    
    SaveAfterShowRunnable(ShowDocumentCallback owner, DocumentHtml5 document)
    {
      this.owner = owner;
      this.document = document;
    }
    
    public void run()
    {
      DocumentHtml5.save(this.document);
    }
  }
