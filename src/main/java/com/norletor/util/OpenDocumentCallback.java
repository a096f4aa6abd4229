/*
 * Callback that opens a loaded DocumentHtml5. back casts the result; when it is non-null,
 * handleLoaded stamps ownerId on it, opens it in the activity with filePath, and queues
 * SaveFileIdRunnable on the low-priority pool to save it with fileId. A null result does nothing,
 * and err shows the message as an error toast.
 */
package com.norletor.util;

import android.app.Activity;

import com.norletor.core.ObjectCallback;
import com.rd.base.AppContext;
import com.rd.widget.conversation.DocumentHtml5;

class OpenDocumentCallback implements ObjectCallback
{
  private final Activity activity;
  private final String fileId;
  private final String filePath;
  private final String ownerId;
  
  OpenDocumentCallback(String ownerId, Activity activity, String filePath, String fileId)
  {
    this.ownerId = ownerId;
    this.activity = activity;
    this.filePath = filePath;
    this.fileId = fileId;
  }
  
  public void err(String error)
  {
    ToastUtil.showErrorToast(AppContext.getAppContext(), error);
  }
  
  public void handleLoaded(DocumentHtml5 document)
  {
    if (document != null)
    {
    	document.setOwnerId(ownerId);
      DocumentHtml5.openDocument(this.activity, document, this.filePath);
      TaskExecutor.getInstance().executeLowPriority(new SaveFileIdRunnable(this, document, this.fileId));
      return;
    }
  }
  
  public void back(Object obj)
  {
    handleLoaded((DocumentHtml5)obj);
  }
}
