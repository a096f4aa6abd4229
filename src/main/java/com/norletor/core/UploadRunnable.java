/*
 * Sends fields and files as a multipart POST to the URL built from the params on a worker thread.
 * It then posts one message: arg1 1 with the parsed response node, or -1 with the exception's
 * message.
 */
package com.norletor.core;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.HttpUtils;

class UploadRunnable implements Runnable {
	private final Handler handler;
	final RequestBuilder request;
	
	UploadRunnable(RequestBuilder request, Handler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			String url = HttpUtils.buildUrl(request.url, request.params);
			String response = HttpUtils.httpPostMultipart(url, request.fields,
					request.files);
			msg.arg1 = 1;
			msg.obj = RequestBuilder.parseResponse(response);
		} catch (Exception exc) {
			msg.arg1 = -1;
			msg.obj = exc.getMessage();
		}

		handler.sendMessage(msg);
	}
}
