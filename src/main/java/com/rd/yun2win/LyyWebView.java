/*
 * Provides a WebView that installs its own LyyWebViewClient from every constructor and forwards
 * that client's load-end, load-fail and reload-start callbacks to an optional Reload listener.
 * Each loadUrl call also records the URL as the client's baseUrl, which the client uses to
 * recognise failures of the main page and to reload it.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;

public class LyyWebView extends WebView {

	/**
	 * 重新加载接口设置
	 */
	Reload reload;
	public interface Reload{
		public void loadEnd();
		public void loadFail();
		public void reloadStart();
	}
	
	LyyWebViewClient webViewClient;
	
	public LyyWebView(Context context) {
		super(context);
		init();
	}
	public LyyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public LyyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	  @SuppressLint("NewApi")
	public LyyWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init();
	}
	private void init() {
		
		initClient();

		setWebViewClient(webViewClient);
	}

	private void initClient() {
		if(webViewClient == null){
			// Created only once; its baseUrl stays empty until the first loadUrl call.
			webViewClient = new LyyWebViewClient("", new Reload() {
				@Override
				public void loadEnd() {
					if(reload != null){
						reload.loadEnd();
					}
				}
				@Override
				public void loadFail() {
					if(reload != null){
						reload.loadFail();
					}
				}
				@Override
				public void reloadStart() {
					if(reload != null){
						reload.reloadStart();
					}
				}
			});
		}
	}

    @Override  
    public void loadUrl(String url) {   
        super.loadUrl(url);  
        initClient();
        // Marks this URL as the main page, so only its own load errors trigger the error page and
        // the reload path.
        webViewClient.baseUrl = url;
    }

    @Override  
    public void loadUrl(String url, Map additionalHttpHeaders) {  
         super.loadUrl(url, additionalHttpHeaders);  
         initClient();
         webViewClient.baseUrl = url;
    }

	public void setReload(Reload reload) {
		this.reload = reload;
	}
}
