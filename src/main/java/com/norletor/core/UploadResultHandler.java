/*
 * Delivers an upload result: arg1 of 1 passes the parsed node, any other value an error text, and
 * nothing happens when the callback is null. Error texts are logged first; connect and socket
 * failures become the default network message.
 */
package com.norletor.core;

import android.os.Handler;
import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.common.LogUtil;

class UploadResultHandler extends Handler {
	private final JsonCallback callback;
	final RequestBuilder request;
	
	UploadResultHandler(RequestBuilder request, JsonCallback callback) {
		this.callback = callback;
		this.request = request;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (callback != null) {
				callback.exec(null, (JsonNode) msg.obj);
			}
		} else {
			if (callback != null) {
				String error = "网络不给力";
				if (msg.obj != null) {
					LogUtil.logError(msg.obj.toString());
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
}
