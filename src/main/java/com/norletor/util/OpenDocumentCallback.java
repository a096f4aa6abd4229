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
  
  OpenDocumentCallback(String paramString1, Activity paramActivity, String paramString2, String paramString3)
  {
    this.ownerId = paramString1;
    this.activity = paramActivity;
    this.filePath = paramString2;
    this.fileId = paramString3;
  }
  
  public void err(String paramString)
  {
    ToastUtil.showErrorToast(AppContext.getAppContext(), paramString);
  }
  
  public void handleLoaded(DocumentHtml5 paramDocumentHtml5)
  {
    if (paramDocumentHtml5 != null)
    {
    	paramDocumentHtml5.setOwnerId(ownerId);
      DocumentHtml5.openDocument(this.activity, paramDocumentHtml5, this.filePath);
      TaskExecutor.getInstance().executeLowPriority(new SaveFileIdRunnable(this, paramDocumentHtml5, this.fileId));
      return;
    }
  }
  
  public void back(Object obj)
  {
    handleLoaded((DocumentHtml5)obj);
  }
}
