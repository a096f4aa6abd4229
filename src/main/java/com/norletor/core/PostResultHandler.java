/*
 * Delivers a GET result on the looper of the thread that built this handler: arg1 of 1 passes the
 * parsed JSON node, anything else an error text. Texts naming a connect or socket exception become
 * the default network message.
 */
package com.norletor.core;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.JsonNode;

class PostResultHandler extends Handler {
	private final JsonCallback callback;
	final RequestBuilder request;
	
	PostResultHandler(RequestBuilder request, JsonCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			callback.exec(null, (JsonNode) msg.obj);
		} else {
			String error = "网络不给力";
			if (msg.obj != null) {
				error = msg.obj.toString();
			}

			if (error.contains("java.net.ConnectException")
					|| error.contains("java.net.SocketException")) {
				error = "网络不给力";
			}

			callback.exec(error, null);
		}
	}
}
