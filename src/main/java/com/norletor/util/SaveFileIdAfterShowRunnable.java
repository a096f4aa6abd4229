package com.norletor.util;

import com.rd.widget.conversation.DocumentHtml5;

class SaveFileIdAfterShowRunnable implements Runnable
{
  private final DocumentHtml5 document;
  private final String fileId;
  final ShowImageCallback owner;
  
  SaveFileIdAfterShowRunnable(ShowImageCallback paramShowImageCallback, DocumentHtml5 paramDocumentHtml5, String paramString)
  {
    this.owner = paramShowImageCallback;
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
