/*
 * Performs the request on a worker thread as an HTTP GET with every param in the URL, then posts
 * one message: arg1 1 with the parsed node, or -1 with the exception's message.
 */
package com.norletor.core;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.HttpUtils;

class PostRunnable implements Runnable {
	private final Handler handler;
	final RequestBuilder request;
	
	PostRunnable(RequestBuilder request, Handler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			String url = HttpUtils.buildUrl(request.url, request.params);
			String response = HttpUtils.httpGet(url);
			msg.arg1 = 1;
			msg.obj = RequestBuilder.parseResponse(response);
		} catch (Exception exc) {
			msg.arg1 = -1;
			msg.obj = exc.getMessage();
		}

		handler.sendMessage(msg);
	}
}
