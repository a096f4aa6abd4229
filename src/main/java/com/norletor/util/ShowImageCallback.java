package com.norletor.util;

import android.widget.ImageView;

import com.norletor.core.ObjectCallback;
import com.rd.base.AppContext;
import com.rd.widget.conversation.DocumentHtml5;

class ShowImageCallback implements ObjectCallback
{
  private final String fileId;
  private final ImageView imageView;
  private final int defaultRes;
  private final String ownerId;
  private final boolean showError;
  
  ShowImageCallback(boolean paramBoolean, String paramString1, ImageView paramImageView, int paramInt, String paramString2)
  {
    this.showError = paramBoolean;
    this.ownerId = paramString1;
    this.imageView = paramImageView;
    this.defaultRes = paramInt;
    this.fileId = paramString2;
  }
  
  public void err(String paramString)
  {
    if (this.showError) {
      ToastUtil.showErrorToast(AppContext.getAppContext(), paramString);
    }
  }
  
  public void handleLoaded(DocumentHtml5 paramDocumentHtml5)
  {
    if (paramDocumentHtml5 != null)
    {
      paramDocumentHtml5.setOwnerId(this.ownerId);
      FileThumbnailLoader.showThumbnail(this.imageView, paramDocumentHtml5, this.defaultRes);
      TaskExecutor.getInstance().executeLowPriority(new SaveFileIdAfterShowRunnable(this, paramDocumentHtml5, this.fileId));
    }
  }
  
  public void back(Object obj)
  {
    this.handleLoaded((DocumentHtml5)obj);
  }
}
