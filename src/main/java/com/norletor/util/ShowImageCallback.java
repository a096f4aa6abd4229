/*
 * Callback that shows a loaded DocumentHtml5's thumbnail in an ImageView. For a non-null result it
 * stamps ownerId, calls FileThumbnailLoader.showThumbnail with defaultRes as the default image,
 * and queues SaveFileIdAfterShowRunnable on the low-priority pool to save the document with
 * fileId. err shows an error toast only when showError is true, and a null result does nothing.
 */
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
  
  ShowImageCallback(boolean showError, String ownerId, ImageView imageView, int defaultRes, String fileId)
  {
    this.showError = showError;
    this.ownerId = ownerId;
    this.imageView = imageView;
    this.defaultRes = defaultRes;
    this.fileId = fileId;
  }
  
  public void err(String error)
  {
    if (this.showError) {
      ToastUtil.showErrorToast(AppContext.getAppContext(), error);
    }
  }
  
  public void handleLoaded(DocumentHtml5 document)
  {
    if (document != null)
    {
      document.setOwnerId(this.ownerId);
      FileThumbnailLoader.showThumbnail(this.imageView, document, this.defaultRes);
      TaskExecutor.getInstance().executeLowPriority(new SaveFileIdAfterShowRunnable(this, document, this.fileId));
    }
  }
  
  public void back(Object obj)
  {
    this.handleLoaded((DocumentHtml5)obj);
  }
}
