package com.rd.widget.conversation;

import android.os.Handler;
import android.os.Looper;

import com.norletor.core.ObjectCallback;
import com.norletor.core.ResponseCallback;

/**
 * Screen-side callback for the MessageCore loaders. Whichever way a loader answers (ObjectCallback
 * back/err, ResponseCallback back/err), run gets it on the main thread: method is "err" for a
 * failure, the response type ("server", "unServer") or "back" otherwise; success tells them apart;
 * result is the loaded object or the error text.
 */
public abstract class Run implements ObjectCallback<Object>, ResponseCallback {

	public abstract void run(String method, boolean success, Object result);

	@Override
	public void back(Object obj) {
		post("back", true, obj);
	}

	@Override
	public void back(Object response, String responseType) {
		post(responseType, true, response);
	}

	@Override
	public void err(String error) {
		post("err", false, error);
	}

	private void post(final String method, final boolean success, final Object result) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			run(method, success, result);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Run.this.run(method, success, result);
			}
		});
	}
}
