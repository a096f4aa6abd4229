/*
 * Turns the integer codes posted by the worker tasks into UI work for UpdateDownloader. Handler's
 * default constructor binds to the looper of the thread that constructs it, so the dialog, the
 * progress views and the callback are used on that thread and not on the worker.
 */
package com.rd.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DownloadHandler extends Handler {
    final UpdateDownloader owner;

    DownloadHandler(UpdateDownloader owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0 storage not mounted or download failed, 1 progress, 2 download finished, 3 upload finished.
        switch (msg.what) {
            case 0:
                owner.dialog.dismiss();
                Toast.makeText(owner.context, "无法下载文件，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
                break;

            case 1:
                // Shows the values the worker wrote just before posting, for example
                // "1.25MB/2.50MB".
                owner.progressBar.setProgress(owner.progress); 
                owner.progressText.setText(owner.downloadedSize + "/" + owner.totalSize);
                break;

            case 2:
                owner.dialog.dismiss();
                owner.callback.callBack(owner.localFilePath);
                break;
            case 3:
            	if(owner.progressDialog != null){
            		owner.progressDialog.dismiss();
            	}
            	break;
        }
    }
}
