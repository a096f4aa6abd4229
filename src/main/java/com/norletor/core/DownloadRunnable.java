/*
 * Downloads a file on a worker thread and reports only by posting messages to the given handler:
 * what 1 with the finished File, 2 for progress, -1 with the exception. The target is the storage
 * directory plus the file name. Bytes stream into a sibling .tmp file, which is renamed onto the
 * target once the stream ends. Progress counters sit on the shared RequestBuilder, and the handler
 * reads them when a progress message arrives.
 */
package com.norletor.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.norletor.core.file2.FileOpener;
import com.norletor.util.ConnectionFactory;
import com.norletor.util.HttpUtils;
import com.norletor.util.ServerConfig;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadRunnable implements Runnable {
	private final Handler handler;
	private final Context ctx;
	private final String fileName;
	final RequestBuilder request;
	
	DownloadRunnable(RequestBuilder request, String fileName, Handler handler, Context ctx) {
		this.request = request;
		this.fileName = fileName;
		this.handler = handler;
		this.ctx = ctx;
	}

	public void run() {
		InputStream input = null;
		FileOutputStream out = null;

		try {
			String u = HttpUtils.buildUrl(request.url, request.params);
			String filePath = null;
			String tmpFilePath = null;
			// Without mounted external storage no path is set, so the run returns below without
			// posting any message and the callback never runs.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir_name = ServerConfig.storageDirPath;
				File dir = new File(dir_name);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				filePath = dir_name + fileName;
				tmpFilePath = dir_name + fileName + ".tmp";
			}
			if (tmpFilePath == null || tmpFilePath == "") {
				return;
			}

			File file = FileOpener.getFile(filePath);
			// An existing file counts as complete with no new download. The message is posted to
			// the handler, so the callback runs on the handler's thread.
			if (file.exists()) {
				Message message = new Message();
				message.what = 1;
				message.obj = new File(filePath);
				handler.sendMessage(message);
				return;
			}
			File pFile = file.getParentFile();
			if (!pFile.exists()) {
				pFile.mkdirs();
			}
			File tmp = FileOpener.getFile(tmpFilePath);
			if (tmp.exists()) {
				tmp.delete();
			}

			out = new FileOutputStream(tmp);
			URL url = new URL(u);
			HttpURLConnection c = ConnectionFactory.openConnection(url);
			// The cookie from ApiClient goes with the request. The application context must be an
			// AppContext, or the cast throws and the error path runs.
			c.setRequestProperty(
					"Cookie",
					ApiClient.getCookie((AppContext) ctx
							.getApplicationContext()));
			c.connect();
			input = c.getInputStream();

			// getContentLength gives -1 when the server sends no length, so total may be -1 in
			// progress reports.
			request.totalBytes = c.getContentLength();
			request.downloadedBytes = 0;
			byte[] b = new byte[1024];
			while (true) {
				int char1 = input.read(b);
				request.downloadedBytes += char1;
				long now = SystemClock.uptimeMillis();
				// Progress is posted at most once a second, counted from lastProgressTime, which
				// download() sets at the start; reads at 400 ms and 900 ms post nothing, and one
				// at 1000 ms posts.
				if (now - request.lastProgressTime >= 1000) {
					request.lastProgressTime = now;
					handler.sendEmptyMessage(2);
				}

				// read returns -1 at end of stream; after a successful rename a final progress
				// message goes out ahead of the completion message.
				if(char1 <= 0){
					boolean renameToSuccess = tmp.renameTo(file);
					if (renameToSuccess) {
						handler.sendEmptyMessage(2);
						Message message = new Message();
						message.what = 1;
						if(file.exists()) {//文件存在
							message.obj = new File(filePath);
						} else {	//若文件不存在,使用拉过来的文件名
							message.obj = new File(tmpFilePath);
						}
						handler.sendMessage(message);
						input.close();
						return;
					}
				}

				out.write(b, 0, char1);
			}

		} catch (MalformedURLException e) {
			// A failure reaches the handler as an error, with the exception as its text.
			e.printStackTrace();
			LogUtil.logException(e);
			handler.sendMessage(handler.obtainMessage(-1, e));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logException(e);
			handler.sendMessage(handler.obtainMessage(-1, e));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}

			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}
}
