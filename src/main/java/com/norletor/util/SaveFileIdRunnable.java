package com.norletor.util;

import com.rd.widget.conversation.DocumentHtml5;

class SaveFileIdRunnable implements Runnable
{
  private final DocumentHtml5 document;
  private final String fileId;
  final OpenDocumentCallback owner;
  
  SaveFileIdRunnable(OpenDocumentCallback paramOpenDocumentCallback, DocumentHtml5 paramDocumentHtml5, String paramString)
  {
    this.owner = paramOpenDocumentCallback;
    this.document = paramDocumentHtml5;
    this.fileId = paramString;
  }
  
  public void run()
  {
    DocumentHtml5.save(this.document);
    if (!this.document.getFileid().equals(this.fileId))
    {
      this.document.setFileid(this.fileId);
      DocumentHtml5.save(this.document);
    }
  }
}
