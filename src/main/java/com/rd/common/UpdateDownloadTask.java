/*
 * Worker for FileDownloadManager that fetches info.downloadUrl into ytw/Update on external
 * storage. It names the file url.fileName, writes first to url.tmp, and renames that file when the
 * download completes. If the final file already exists, it dismisses the dialog and calls
 * openDownloadedFile instead of fetching. The connection is always disconnected in finally.
 */
package com.rd.common;

import android.os.Environment;

import com.norletor.util.ConnectionFactory;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Runs on a worker thread and reports via info.handler: 1 after each chunk, 2 once the temp file
 * is renamed, 0 when no target path is known or the download fails.
 */
class UpdateDownloadTask implements Runnable {
	final FileDownloadManager info;

	UpdateDownloadTask(FileDownloadManager info) {
		this.info = info;
	}

	@Override
	public void run() {
		String saveName1;
		String saveName2;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			saveName1 = info.url + "." + info.fileName;
			saveName2 = info.url + "." + "tmp";// 临时文件

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				info.localDirectory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/ytw/Update/";
				File SDCDir = new File(info.localDirectory);
				if (!SDCDir.exists()) {
					SDCDir.mkdirs();
				}

				info.filePath = info.localDirectory + saveName1;
				info.tempFilePath = info.localDirectory + saveName2;
				// Rejects names that resolve outside the directory, for example through "../",
				// before any file is created.
				if (!isInside(SDCDir, new File(info.filePath))
						|| !isInside(SDCDir, new File(info.tempFilePath))) {
					throw new IOException("Invalid file name: " + saveName1);
				}
			}

			if (info.filePath != null && info.filePath != "") {
				File fileName = new File(info.filePath);
				if (!fileName.exists()) {
					File addFile = new File(info.tempFilePath);
					fos = new FileOutputStream(addFile);

					URL url = new URL(info.downloadUrl);
					conn = ConnectionFactory.openConnection(url);
					conn.setRequestProperty("Cookie", ApiClient
							.getCookie((AppContext) info.context
									.getApplicationContext()));// 获取cookie
					conn.connect();

					is = conn.getInputStream();

					int totalSize = conn.getContentLength();
					DecimalFormat df = new DecimalFormat("0.00");

					// An unknown length (-1) gives an empty total and progress 0; a body of
					// 5,242,880 bytes shows as "5.00MB".
					info.totalSize = totalSize > 0 ? df.format(totalSize / 1024f / 1024f) + "MB" : "";

					int read;
					int downloadSize = 0;
					byte[] buffer = new byte[1024];
					do {
						read = is.read(buffer);
						// The end-of-stream -1 is clamped to 0 so the count stays exact. Message 1
						// is posted before the end check, so the final update shows 100 for
						// 5,242,880 of 5,242,880 bytes.
						downloadSize += Math.max(read, 0);
						info.downloadedSize = df.format(downloadSize / 1024f
								/ 1024f)
								+ "MB";
						info.progress = totalSize > 0 ? (int) (((float) downloadSize / (float) totalSize) * 100) : 0;

						info.handler.sendEmptyMessage(1);

						// Leaving the loop through cancelled skips the rename, so the final path
						// stays absent and the next run starts the download again, overwriting the
						// temp file.
						if (read <= 0) {
							// 下载完成，临时文件重命名为目标文件
							if (addFile.renameTo(fileName)) {
								info.handler.sendEmptyMessage(2);
							}
							break;
						}
						fos.write(buffer, 0, read);
					} while (!info.cancelled);

					fos.close();
					is.close();

				} else {
					info.dialog.dismiss();
					info.openDownloadedFile();// 本地文件存在 直接打开文件
				}
			} else {
				info.handler.sendEmptyMessage(0);

			}
		} catch (MalformedURLException e) {
			LogUtil.logException(e);
			info.handler.sendEmptyMessage(0);
		} catch (IOException e) {
			LogUtil.logException(e);
			info.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			LogUtil.logException(e);
			info.handler.sendEmptyMessage(0);
		} finally {
			CommonUtils.closeQuietly(fos);
			CommonUtils.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static boolean isInside(File dir, File file) throws IOException {
		// The trailing separator keeps a sibling directory that shares the prefix from passing the
		// check.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
