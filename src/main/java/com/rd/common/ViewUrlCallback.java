/*
 * Receives the registerView result as a JSON node, builds the view URL from its text and the
 * requested page URL, stores it in WebViewLoader.viewUrl and loads it in the web view.
 */
package com.rd.common;

import android.webkit.WebView;

import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;

class ViewUrlCallback extends ResultCallback {
	private final AppContext appContext;
	private final String url;
	private final WebView webView;

	ViewUrlCallback(AppContext aContext, String anUrl, WebView aWebView) {
		super();
		appContext = aContext;
		url = anUrl;
		webView = aWebView;
	}

	@Override
	public void callBack(Object obj) {
		String ret = ((JsonNode) obj).asText();
		String viewUrl = ApiClient.getViewURL(appContext, ret, url);
		WebViewLoader.viewUrl = viewUrl ;
		// 展示页面
		webView.loadUrl(viewUrl);
	}
}
