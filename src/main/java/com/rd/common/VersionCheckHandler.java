/*
 * Processes the result posted by VersionCheckTask, where what 1 carries a VersionInfo and any
 * other code means the check failed. When the server's version code exceeds currentVersionCode it
 * stores the download URL and update log in the manager, writes the log to a file when no file for
 * that version exists, appends the package size and shows the update dialog. force marks a
 * user-requested check, which closes the checking dialog and reports no update (0) or failure (1)
 * through showCheckResult; other checks stay silent.
 */
package com.rd.common;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.rd.base.attach.AppContextAttach;
import com.rd.bean.VersionInfo;

import java.io.File;
import java.text.DecimalFormat;

// 检查是否有新版本
class VersionCheckHandler extends Handler {
	final UpdateManager manager;
	private final boolean force;

	VersionCheckHandler(UpdateManager aManager, boolean aForce) {
		super();
		manager = aManager;
		force = aForce;
	}

	public void handleMessage(Message msg) {
		// Proceeds only when there is no checking dialog or it is still showing, so a check whose
		// dialog was already closed is ignored.
		if (manager.checkDialog == null || manager.checkDialog.isShowing()) {
			if (force && manager.checkDialog != null) {
				manager.checkDialog.dismiss();
				manager.checkDialog = null;
			}

			if (msg.what == 1) {
				manager.versionInfo = (VersionInfo) msg.obj;
				if (manager.versionInfo != null) {
					if (manager.currentVersionCode < manager.versionInfo
							.getVersionCode()) {
						manager.downloadUrl = manager.versionInfo
								.getDownloadUrl();
						manager.updateLog = manager.versionInfo.getUpdateLog();
						File ff = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/ytw/Log/version_"
								+ manager.versionInfo.getVersionCode());
						if (!ff.exists()) {
							AppContextAttach.getInstance().LogToFile(
									manager.updateLog,
									"version_"
											+ manager.versionInfo
													.getVersionCode());
						}
						long len = manager.versionInfo.getSize();
						DecimalFormat df = new DecimalFormat("0.00");
						// For example, a size of 3145728 appends "3.00MB".
						manager.updateLog += "\n 安装包大小："
								+ df.format((float) len / 1024 / 1024) + "MB"
								+ "\n";
						// 有新版本，让用户选择是否升级
						manager.showUpdateDialog();
					} else {
						if (force) {
							manager.showCheckResult(0);
						}
					}
				}
			} else {
				if (force) {
					manager.showCheckResult(1);
				}
			}
		}
	}
}
