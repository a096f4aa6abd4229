package com.norletor.util;

import android.widget.ImageView;

import com.norletor.core.ObjectCallback;
import com.rd.common.ImageUtil;
import com.rd.widget.conversation.DocumentHtml5;
import com.rd.widget.remotestoreage.RemoteStoreage;

class ShowDocumentCallback
  implements ObjectCallback
{
  private final ImageView imageView;
  private final String ownerId;
  private final String str;
  private final RemoteStoreage storage;
  
  ShowDocumentCallback(String paramString1, RemoteStoreage paramRemoteStoreage, ImageView paramImageView, String paramString2)
  {
    this.ownerId = paramString1;
    this.storage = paramRemoteStoreage;
    this.imageView = paramImageView;
    this.str = paramString2;
  }
  
  public void err(String paramString)
  {
  }
  
  public void showDocument(DocumentHtml5 paramDocumentHtml5)
  {
    if (paramDocumentHtml5 != null)
    {
      paramDocumentHtml5.setOwnerId(this.ownerId);
      this.storage.setDocumentHtml5(paramDocumentHtml5);
      FileThumbnailLoader.showThumbnail(this.imageView, paramDocumentHtml5, ImageUtil.getFileIcon(this.str));
      TaskExecutor.getInstance().executeLowPriority(new SaveAfterShowRunnable(this, paramDocumentHtml5));
    }
  }
  
  public void back(Object obj)
  {
    showDocument((DocumentHtml5)obj);
  }
}
