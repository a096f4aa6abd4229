package com.norletor.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the in-app browser page (commonActivity.WebViewActivity).
 */
public class ObservableScrollWebView extends WebView {

	public ObservableScrollWebView(Context context) {
		super(context);
	}

	public ObservableScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
