/*
 * Callback that shows a loaded DocumentHtml5. For a non-null result it stamps ownerId, hands the
 * document to the RemoteStoreage, and shows its thumbnail in imageView, with
 * ImageUtil.getFileIcon's icon for name as the default image. It then queues SaveAfterShowRunnable
 * on the low-priority pool to save the document. Errors and null results are ignored.
 */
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
  private final String name;
  private final RemoteStoreage storage;
  
  ShowDocumentCallback(String ownerId, RemoteStoreage storage, ImageView imageView, String name)
  {
    this.ownerId = ownerId;
    this.storage = storage;
    this.imageView = imageView;
    this.name = name;
  }
  
  public void err(String error)
  {
  }
  
  public void showDocument(DocumentHtml5 document)
  {
    if (document != null)
    {
      document.setOwnerId(this.ownerId);
      this.storage.setDocumentHtml5(document);
      FileThumbnailLoader.showThumbnail(this.imageView, document, ImageUtil.getFileIcon(this.name));
      TaskExecutor.getInstance().executeLowPriority(new SaveAfterShowRunnable(this, document));
    }
  }
  
  public void back(Object obj)
  {
    showDocument((DocumentHtml5)obj);
  }
}
