/*
 * Applies download status messages to the FileDownloadManager's dialog and widgets on the
 * handler's thread: what 0 dismisses the dialog and shows a toast asking to check the SD card, 1
 * refreshes progress, 2 dismisses and opens the file, and other values do nothing.
 */
package com.rd.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DownloadHandler2 extends Handler {
    
    final FileDownloadManager task;

    DownloadHandler2(FileDownloadManager downloadManager) {
	this.task = downloadManager;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
	    task.dialog.dismiss();
	    Toast.makeText(task.context, "无法下载文件，请检查SD卡是否挂载",
		    Toast.LENGTH_LONG).show();
	    break;
	case 1:
	    task.progressBar.setProgress(task.progress);
	    // Sizes are read when the message is handled, not when it was sent; 512 and 2048 show
	    // "512/2048".
	    task.progressText.setText(new StringBuilder().append(
		    task.downloadedSize).append("/").append(task.totalSize).toString());
	    break;
	case 2:
	    task.dialog.dismiss();
	    task.openDownloadedFile();
	    break;
	}

    }

}
