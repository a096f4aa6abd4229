/*
 * Task queued by ShowImageCallback that saves the document and, when its stored file id differs
 * from fileId, sets fileId and saves again; stored "a" against fileId "b" means two saves.
 */
package com.norletor.util;

import com.rd.widget.conversation.DocumentHtml5;

class SaveFileIdAfterShowRunnable implements Runnable
{
  private final DocumentHtml5 document;
  private final String fileId;
  final ShowImageCallback owner;
  
  SaveFileIdAfterShowRunnable(ShowImageCallback owner, DocumentHtml5 document, String fileId)
  {
    this.owner = owner;
    this.document = document;
    this.fileId = fileId;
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
