/*
 * Downloads the update package on a worker thread into a .tmp file under external storage and
 * reports to the manager's progressHandler with code 0 (cannot download), 1 (progress) or 2
 * (finished and renamed). It reads the version name, download URL and cancelled flag from the
 * shared UpdateManager and writes paths and progress text back into it for the handler to show. An
 * .apk already present for this version is installed without downloading.
 */
package com.rd.common;

import android.os.Environment;

import com.norletor.util.ConnectionFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

// 下载apk
class ApkDownloadTask implements java.lang.Runnable {
	final UpdateManager manager;

	ApkDownloadTask(UpdateManager aManager) {
		manager = aManager;
	}

	public void run() {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			String apkfile = "App_" + manager.versionInfo.getVersionName() + ".apk";// 安装包名字
			String tmpfile = "App_" + manager.versionInfo.getVersionName() + ".tmp";
			// Paths are set only when storage is mounted; otherwise apkPath keeps its earlier
			// value, and a null value leads to failure code 0.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				manager.downloadDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/ytw/Update/";// 安装包下载路径
				File ff = new File(manager.downloadDir);
				if (!ff.exists()) {
					ff.mkdirs();
				}
				manager.apkPath = manager.downloadDir + apkfile;
				manager.tmpPath = manager.downloadDir + tmpfile;
			}
			if (manager.apkPath == null || manager.apkPath == "") {
				manager.progressHandler.sendEmptyMessage(0);
			} else {
				File apkfileObj = new File(manager.apkPath);
				// A partial download stays under the .tmp name, so only a completed download is
				// found here.
				if (!apkfileObj.exists()) {
					// 下载
					File tmpfileObj = new File(manager.tmpPath);
					fos = new FileOutputStream(tmpfileObj);
					URL url = new URL(manager.downloadUrl);
					conn = ConnectionFactory.open(url);
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();
					DecimalFormat df = new DecimalFormat("0.00");
					// For example, 5242880 bytes gives "5.00MB"; an unknown length (-1) leaves the
					// text empty.
					manager.totalSizeText = length > 0 ? df.format((float) length / 1024 / 1024)
							+ "MB" : "";
					int count = 0;
					byte[] buffer = new byte[1024];
					do {
						int numread = is.read(buffer);
						// Math.max keeps the -1 end-of-stream result from lowering the count.
						count += Math.max(numread, 0);
						manager.downloadedText = df.format((float) count / 1024 / 1024) + "MB";
						// For example, 2621440 of 5242880 bytes gives 50; with no known length the
						// bar stays at 0.
						manager.progressValue = length > 0 ? (int) (((float) count / length) * 100) : 0;
						// 更新进度
						manager.progressHandler.sendEmptyMessage(1);
						// The rename to .apk happens only here, and code 2 is sent only when it
						// succeeds.
						if (numread <= 0) {
							// 下载完成
							if (tmpfileObj.renameTo(apkfileObj)) {
								manager.progressHandler.sendEmptyMessage(2);
							}
							break;
						}
						fos.write(buffer, 0, numread);
						// 检查取消标记
						if (manager.cancelled) {
							break;
						}
					} while (true);
					fos.close();
					is.close();
				} else {
					manager.downloadDialog.dismiss();
					manager.installApk();
				}
			}
		} catch (MalformedURLException e) {
			LogUtil.logException(e);
		} catch (IOException e) {
			LogUtil.logException(e);
			// Only I/O failures send code 0; a malformed URL or any other exception is only
			// logged.
			manager.progressHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			LogUtil.logWarningException(e);
		} finally {
			// Runs on every path, including cancellation and exceptions, so streams and the
			// connection are released when the loop exits early.
			CommonUtils.closeQuietly(fos);
			CommonUtils.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
