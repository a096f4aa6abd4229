/*
 * Loads a page into a WebView in two steps: it installs a LoadingWebViewClient tied to an optional
 * progress dialog, then calls ApiClient.registerView through ReflectionInvoker and lets
 * ViewUrlCallback load the URL it builds. viewUrl holds the last URL built that way.
 */
package com.rd.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;

public class WebViewLoader {
	
	static String viewUrl ;
	
	public static void loadUrl(Activity activity, WebView webView, String url) {
		loadUrlWithProgress(activity, webView, url, true);
	}

	public static void loadUrlWithProgress(Activity activity, WebView webView, String url,
			Boolean showProgress) {
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 初始化 ProgressDialog
		ProgressDialog dialog = null;
		// Unboxing the Boolean means a null argument throws here.
		if (showProgress) {
			dialog = ProgressDialogUtil.show(activity);
		}
		// 初始化 WebViewClient
		LoadingWebViewClient client = new LoadingWebViewClient(dialog, url, activity);
		webView.setWebViewClient(client);
		// 获取页面 URL
		AppContext app = (AppContext) activity.getApplication();
		// The call passes the application as its single argument, and the callback receives its
		// result.
		ReflectionInvoker.invokeWithLoadingMessage(activity, ApiClient.class,
				"registerView", new Object[] { app }, false, null,
				new ViewUrlCallback(app, url, webView));
	}

}
