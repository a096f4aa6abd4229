/*
 * Downloads the update into ytw/Update on external storage as name.extension. It writes first to
 * name.tmp and renames that file only when the stream ends, so a cancelled download never leaves a
 * file at the final path. The paths, size strings and progress written here are read by
 * DownloadHandler, and cancelled is set by the dialog listeners. If the final file already exists,
 * nothing is fetched and the callback receives its path directly.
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
 * Downloads owner.url into ytw/Update, posting handler messages 1 per chunk, 2 on success and 0
 * when no path is known or the download fails.
 */
class DownloadTask implements Runnable {

	final UpdateDownloader owner;

	DownloadTask(UpdateDownloader downloadManager) {
		this.owner = downloadManager;
	}

	@Override
	public void run() {
		String saveName1;
		String saveName2;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			saveName1 = owner.name + "." + owner.extension;
			saveName2 = owner.name + "." + "tmp";// 临时文件

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				owner.localDirectory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/ytw/Update/";
				File SDCDir = new File(owner.localDirectory);
				if (!SDCDir.exists()) {
					SDCDir.mkdirs();
				}

				owner.localFilePath = owner.localDirectory + saveName1;
				owner.tempFilePath = owner.localDirectory + saveName2;
				// Canonical paths resolve "..", so a name such as "../x" lands outside the
				// directory and the download fails with an IOException.
				if (!isInside(SDCDir, new File(owner.localFilePath))
						|| !isInside(SDCDir, new File(owner.tempFilePath))) {
					throw new IOException("Invalid file name: " + saveName1);
				}
			}

			if (owner.localFilePath != null && owner.localFilePath != "") {
				File fileName = new File(owner.localFilePath);
				if (!fileName.exists()) {
					File addFile = new File(owner.tempFilePath);
					fos = new FileOutputStream(addFile);

					URL url = new URL(owner.url);
					conn = ConnectionFactory.openConnection(url);
					conn.setRequestProperty("Cookie", ApiClient
							.getCookie((AppContext) owner.context
									.getApplicationContext()));// 获取cookie
					conn.connect();
					is = conn.getInputStream();
					int totalSize = conn.getContentLength();
					DecimalFormat df = new DecimalFormat("0.00");
					// getContentLength gives -1 when the length is unknown, which leaves the total
					// empty and progress at 0. A body of 2,621,440 bytes shows as "2.50MB".
					owner.totalSize = totalSize > 0 ? df.format(totalSize / 1024f / 1024f) + "MB" : "";

					int read;
					int downloadSize = 0;
					byte[] buffer = new byte[1024];
					do {
						read = is.read(buffer);
						// read returns -1 at the end of the stream, and Math.max keeps that value
						// from lowering the count. Progress is posted before the end check, so the
						// last message 1 shows the full size; halfway, 1,310,720 of 2,621,440
						// bytes gives 50.
						downloadSize += Math.max(read, 0);
						owner.downloadedSize = df.format(downloadSize / 1024f
								/ 1024f)
								+ "MB";
						owner.progress = totalSize > 0 ? (int) (((float) downloadSize / (float) totalSize) * 100) : 0;
						owner.handler.sendEmptyMessage(1);

						// Message 2 is posted only if the rename succeeds. If the loop ends
						// because cancelled was set, the partial .tmp file stays and the final
						// path stays absent.
						if (read <= 0) {
							// 下载完成，临时文件重命名为目标文件
							if (addFile.renameTo(fileName)) {
								owner.handler.sendEmptyMessage(2);
							}
							break;
						}
						fos.write(buffer, 0, read);
					} while (!owner.cancelled);
					fos.close();
					is.close();

				} else {
					owner.dialog.dismiss();
					owner.callback.callBack(owner.localFilePath);
				}
			} else {
				owner.handler.sendEmptyMessage(0);
			}
		} catch (MalformedURLException e) {
			LogUtil.logException(e);
			owner.handler.sendEmptyMessage(0);
		} catch (IOException e) {
			LogUtil.logException(e);
			owner.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			LogUtil.logException(e);
			owner.handler.sendEmptyMessage(0);
		} finally {
			CommonUtils.closeQuietly(fos);
			CommonUtils.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Adding the separator keeps a sibling directory such as Update2 from matching the prefix of
	 * Update.
	 */
	private static boolean isInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
