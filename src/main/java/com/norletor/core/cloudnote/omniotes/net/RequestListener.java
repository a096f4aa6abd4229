package com.norletor.core.cloudnote.omniotes.net;

import com.norletor.core.DownloadCallback;
import com.norletor.util.ToastUtil;

/**
 * Success/failure listener for note requests and attachment downloads. An empty error means
 * success: onSuccess gets the result; otherwise onFail gets the error text. Download progress is
 * not reported.
 */
public abstract class RequestListener implements DownloadCallback {

	public abstract void onSuccess(Object obj);

	public abstract void onFail(String err);

	@Override
	public void exec(String error, Object obj) {
		if (ToastUtil.isEmpty(error)) {
			onSuccess(obj);
		} else {
			onFail(error);
		}
	}

	@Override
	public void onProgress(int downloaded, int total) {
	}
}
