package com.norletor.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * what 1 means done with a File in obj, and 2 means progress. Any other value is an error. Bound to
 * the main Looper, so a download may start on a thread that has none.
 */
class DownloadHandler extends Handler {
	private final DownloadCallback listener;
	final RequestBuilder request;

	DownloadHandler(RequestBuilder builder, DownloadCallback listener) {
		super(Looper.getMainLooper());
		this.request = builder;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			listener.exec(null, (File) msg.obj);
		} else if (msg.what == 2) {
			// Counters are read when the message is handled, so they may be newer than when it was
			// sent.
			listener.onProgress(request.downloadedBytes, request.totalBytes);
		} else {
			String error = "网络不给力";
			if (msg.obj != null) {
				error = msg.obj.toString();
			}

			if (error.contains("java.net.ConnectException")
					|| error.contains("java.net.SocketException")) {
				error = "网络不给力";
			}

			listener.exec(error, null);
		}
	}
}
