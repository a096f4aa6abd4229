/*
 * Routes taps in the article WebView: URLs starting with the openImage, openVideo or openWeb
 * markers go to NewsArticleActivity's showImage, openVideo or openWeb, and all other URLs get the
 * default handling. JavaScript is switched on at each page start and finish, and the activity's
 * WebView is made visible once a page finishes.
 */
package com.norletor.ui.news;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient{
    final NewsArticleActivity activity;
    MyWebViewClient(NewsArticleActivity act){
        activity = act;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the link was consumed, so a marker URL is never loaded
        // as a page.
        boolean b = true;
        if(url.startsWith("http://app.example/openImage")){
            activity.showImage(activity.imgsUrl);
        } else if (url.startsWith("http://app.example/openVideo")) {
            activity.openVideo(url);
        } else if (url.startsWith("http://app.example/openWeb")) {
            activity.openWeb(url);
        }else {
            b = super.shouldOverrideUrlLoading(view, url);
        }
        return b;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        // Image and video marker URLs return early, so they neither reveal the view nor re-enable
        // JavaScript.
        if("http://app.example/openImage".equals(url) || url.startsWith("http://app.example/openVideo"))
            return;
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
        activity.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(view, url, favicon);
    }

}
