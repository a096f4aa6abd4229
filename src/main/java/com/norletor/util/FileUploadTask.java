package com.norletor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norletor.core.JsonCallback;
import com.norletor.core.RequestBuilder;
import com.rd.common.LogUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;


/**
 * Uploads one file as the multipart part "file" to a storage url that already carries its query.
 * The reply is parsed by RequestBuilder.parseResponse (a JSON object, anything else wrapped under
 * "result") and handed to the callback on the main thread. With showProgress set, a progress
 * dialog follows the upload when the context is an Activity.
 */
public class FileUploadTask {
	private final Context context;
	private final String url;
	private final String folderId;
	private final File file;
	private final JsonCallback callback;
	private boolean showProgress;
	private ProgressDialog dialog;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FileUploadTask(Context context, String url, String folderId, File file,
			JsonCallback callback) {
		this.context = context;
		this.url = url;
		this.folderId = folderId;
		this.file = file;
		this.callback = callback;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void execute() {
		if (showProgress && context instanceof Activity) {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("正在上传 " + file.getName());
			dialog.setMax(100);
			dialog.setCancelable(false);
			dialog.show();
		}
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		});
	}

	private void upload() {
		String error = null;
		String response = null;
		try {
			String boundary = "----" + Long.toHexString(System.currentTimeMillis())
					+ Long.toHexString(System.nanoTime());
			HttpURLConnection conn = ConnectionFactory.openConnection(new URL(url));
			try {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setFixedLengthStreamingMode(
						HttpUtils.singleFileBodyLength(boundary, "file", file));
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				HttpUtils.writeFile(out, boundary, "file", file, new HttpUtils.Progress() {
					int last = -1;

					@Override
					public void onProgress(long written, long total) {
						final int percent = total > 0 ? (int) (written * 100 / total) : 100;
						if (percent != last && dialog != null) {
							last = percent;
							handler.post(new Runnable() {
								@Override
								public void run() {
									dialog.setProgress(percent);
								}
							});
						}
					}
				});
				HttpUtils.finish(out, boundary);
				out.close();
				response = HttpUtils.readResponse(conn);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
			error = e.getMessage() == null ? "网络不给力" : e.getMessage();
		}
		final String err = error;
		final JsonNode node = err == null ? RequestBuilder.parseResponse(response) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
				if (callback != null) {
					callback.exec(err, node);
				}
			}
		});
	}
}
