/*
 * Fetches info.downloadUrl into ytw/file on external storage. It writes to a .tmp file and renames
 * that file to the final name when the stream ends. This task posts no handler messages: the
 * progress, size strings and paths are stored only in FileDownloadManager fields, and every
 * failure is only logged. The cancelled flag, set by the abort listeners, stops the copy after the
 * current chunk.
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

class FileDownloadTask implements Runnable {
	final FileDownloadManager info;

	FileDownloadTask(FileDownloadManager info) {
		this.info = info;
	}

	@Override
	public void run() {
		String saveName1;
		String saveName2;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Both names start with info.url, so the final file is url.fileName and the temp file
			// is url.tmp.
			saveName1 = info.url + "." + info.fileName;
			saveName2 = info.url + "." + "tmp";// 临时文件

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				info.localDirectory = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/ytw/file/";
				File SDCDir = new File(info.localDirectory);
				if (!SDCDir.exists()) {
					SDCDir.mkdirs();
				}

				info.filePath = info.localDirectory + saveName1;
				info.tempFilePath = info.localDirectory + saveName2;
				// Rejects any name that resolves outside ytw/file, such as one containing "../",
				// before any file is opened.
				if (!isInside(SDCDir, new File(info.filePath))
						|| !isInside(SDCDir, new File(info.tempFilePath))) {
					throw new IOException("Invalid file name: " + saveName1);
				}
			}

			if (info.filePath != null && info.filePath != "")
			{
				File fileName = new File(info.filePath);
				// An existing final file counts as already downloaded, and nothing is fetched.
				if (!fileName.exists()) {
					File addFile = new File(info.tempFilePath);
					fos = new FileOutputStream(addFile);

					URL url = new URL(info.downloadUrl);
					HttpURLConnection conn = ConnectionFactory.openConnection(url);
					conn.setRequestProperty("Cookie", ApiClient
							.getCookie((AppContext) info.context
									.getApplicationContext()));// 获取cookie
					conn.connect();

					is = conn.getInputStream();

					int totalSize = conn.getContentLength();
					DecimalFormat df = new DecimalFormat("0.00");

					// When the length is unknown (-1), totalSize and progress keep whatever values
					// they already held.
					if (totalSize > 0) {
						info.totalSize = df.format(totalSize / 1024f / 1024f)
								+ "MB";
					}

					int read;
					int downloadSize = 0;

					byte[] buffer = new byte[1024];
					do {
						read = is.read(buffer);
						downloadSize += Math.max(read, 0);
						info.downloadedSize = df
								.format(downloadSize / 1024f / 1024f)
								+ "MB";

						if (totalSize > 0) {
							info.progress = (int) (((float) downloadSize / (float) totalSize) * 100);
						}

						// At end of stream the temp file is renamed to the final name. If the loop
						// ends because cancelled was set, the .tmp file is left as it is.
						if (read <= 0) {
							// 下载完成，临时文件重命名为目标文件
							addFile.renameTo(fileName);
							break;
						}
						fos.write(buffer, 0, read);
					} while (!info.cancelled);

					fos.close();
					is.close();
				}
			}
		} catch (MalformedURLException e) {
			LogUtil.logException(e);
		} catch (IOException e) {
			LogUtil.logException(e);
		} catch (Exception e) {
			LogUtil.logException(e);
		} finally {
			CommonUtils.closeQuietly(fos);
			CommonUtils.closeQuietly(is);
		}

	}

	private static boolean isInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

}
