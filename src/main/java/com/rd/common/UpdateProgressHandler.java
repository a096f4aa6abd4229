/*
 * Applies the codes sent by ApkDownloadTask to the manager's views: 0 closes the dialog with a
 * storage toast, 1 updates the bar and size label, 2 closes the dialog and installs.
 */
package com.rd.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 处理下载进度消息
class UpdateProgressHandler extends Handler {
	final UpdateManager manager;

	UpdateProgressHandler(UpdateManager aManager) {
		// The no-argument Handler binds to the constructing thread's Looper, so the view updates
		// run on that thread.
		super();
		manager = aManager;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 无法下载安装文件
			manager.downloadDialog.dismiss();
			Toast.makeText(manager.context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_LONG)
					.show();
			break;
		case 1:
			// 更新进度
			manager.progressBar.setProgress(manager.progressValue);
			manager.progressText.setText(manager.downloadedText + "/"
					+ manager.totalSizeText);
			break;
		case 2:
			// 下载完成
			manager.downloadDialog.dismiss();
			manager.installApk();
			break;
		}
	}
}
