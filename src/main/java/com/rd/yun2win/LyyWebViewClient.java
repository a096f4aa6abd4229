/*
 * Handles page events for LyyWebView. A load error on baseUrl shows a bundled error page and
 * reports loadFail. When the bundled reload address starts loading, it reports reloadStart and
 * loads baseUrl again instead. Every finished page reports loadEnd.
 */
package com.rd.yun2win;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rd.common.LogUtil;

public class LyyWebViewClient extends WebViewClient{
	private LyyWebView.Reload reload;
	/**
	 * Written by LyyWebView.loadUrl and compared with each failing URL.
	 */
	public String baseUrl;
	public LyyWebViewClient(String baseUrl, LyyWebView.Reload reload) {
		this.baseUrl = baseUrl;
		this.reload = reload;
	}
	
	public final String web_err = "file:///android_asset/web_err.html";
	public final String web_reload = "file:///android_asset/lyy_err_load";
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(reload != null){
			reload.loadEnd();
		}
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtil.logError("reloadStart : onPageStarted");
		// The reload address is never displayed: the listener is told, and baseUrl is loaded in
		// its place.
		if(web_reload.equals(url)){
			if(reload != null){
				reload.reloadStart();
			}
			
			view.loadUrl(this.baseUrl);
		}else{
			super.onPageStarted(view, url, favicon);
		}
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Failures of other URLs, such as sub-resources, get the default handling and no error
		// page.
		if(baseUrl != null && baseUrl.equals(failingUrl)){
			view.loadUrl(web_err);
			// When view is a LyyWebView, loading the error page makes its loadUrl override set
			// baseUrl to that page, so this restores the failed page as the target for the next
			// reload.
			baseUrl = failingUrl;
			if(reload != null){
				reload.loadFail();
			}
		}else{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
