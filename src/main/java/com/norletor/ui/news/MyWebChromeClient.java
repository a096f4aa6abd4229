/*
 * Chrome client that keeps a reference to the article activity and passes progress changes
 * unchanged to the default WebChromeClient handling.
 */
package com.norletor.ui.news;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MyWebChromeClient extends WebChromeClient{
    final NewsArticleActivity activity;
    MyWebChromeClient(NewsArticleActivity act){
        activity = act;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

}
