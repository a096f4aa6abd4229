/*
 * Handles the download button of the adapter's image dialog for the message held in
 * messageOfDownloadingImage. A click detaches the button's listener, so one click triggers it
 * once. It then creates the local directory if needed and loads the image from a built file URL
 * into the dialog's view. Last, it records a local path on the message and saves the message
 * through MessageModel.addMessage.
 */
package com.rd.widget.conversation;

import android.util.Log;
import android.view.View;

import com.norletor.core.file2.FileOpener;
import com.norletor.util.ServerConfig;
import com.norletor.util.image.ImageLoaderManager;

import java.io.File;
import java.sql.SQLException;

final class MessageHistoryAdapter$DownLoadImageOnClick
  implements View.OnClickListener
{
  final MessageHistoryAdapter adapter;

  MessageHistoryAdapter$DownLoadImageOnClick(MessageHistoryAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onClick(View view)
  {
    this.adapter.imageDialogDownloadButton.setOnClickListener(null);
    File dir = new File(ServerConfig.jldDirPath);
    if (!dir.exists())
      dir.mkdirs();
    ImageLoaderManager.getInstance().displayWithLoading(FileOpener.buildFileUrl(this.adapter.getOwnerId(this.adapter.messageOfDownloadingImage), this.adapter.messageOfDownloadingImage.getLocation()), this.adapter.imageDialogImageView, 0);
    // The path is the directory path joined with the last segment of the title, so a title
    // "x/y/pic.jpg" gives the directory path plus "pic.jpg"; a null title appends the text "null".
    this.adapter.messageOfDownloadingImage.setLocalFilePath(new StringBuilder(String.valueOf(ServerConfig.jldDirPath)).append(fileName(this.adapter.messageOfDownloadingImage.getObjTitle())).toString());
    try
    {
      // If the save fails, the error is logged and the path stays set on the in-memory message.
      MessageModel.addMessage(this.adapter.mContext, this.adapter.messageOfDownloadingImage);
      return;
    }
    catch (SQLException e)
    {
      Log.e("MessageHistoryAdapter", "Failed to save message with local file path", e);
    }
  }

  /**
   * Returns the last segment of a path, so "a/b/c.jpg" gives "c.jpg"; null stays null.
   */
  private static String fileName(String name)
  {
    return name == null ? null : new File(name).getName();
  }
}
