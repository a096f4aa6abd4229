/*
 * Ties a loading dialog to one page: the dialog closes only when the page whose URL equals the
 * requested one (ignoring case) finishes, errors appear in a message dialog, and links load in the
 * same view.
 */
package com.rd.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载页面的WebViewClient
 */
class LoadingWebViewClient extends WebViewClient {
	private final ProgressDialog progressDialog;
	private final String pageUrl;
	private final Activity activity;

	LoadingWebViewClient(ProgressDialog dialog, String aPageUrl, Activity anActivity) {
		super();
		progressDialog = dialog;
		pageUrl = aPageUrl;
		activity = anActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Other pages finishing leave the dialog showing; a null dialog, when no progress was
		// requested, is skipped.
		if (progressDialog != null && progressDialog.isShowing() && url != null
				&& url.equalsIgnoreCase(pageUrl)) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		DialogUtil.showMessage(activity, "访问服务出错", description, "确定");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading keeps navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}
}
