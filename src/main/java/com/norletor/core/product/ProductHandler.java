/*
 * Turns worker results into callback calls on the thread whose Looper the handler was created on:
 * what -1 carries an error string for err, and what 0 carries a product list for productData.
 */
package com.norletor.core.product;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ProductHandler extends Handler {
	private final ProductCallback callback;

	ProductHandler(ProductCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any exception here, including a cast failure or one thrown by the callback, is swallowed
		// and never reaches the Looper.
		try {
			if (msg.what == -1) {
				if (callback != null) {
					callback.err((String) msg.obj);
				}
			} else if (msg.what == 0 && callback != null) {
				callback.productData((List) msg.obj);
			}
		} catch (Exception e) {
		}
	}
}
