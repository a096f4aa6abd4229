/*
 * Shows a single web page, given by the "url" intent extra, in a WebView with JavaScript, DOM
 * storage, zoom and a wide viewport enabled. On API 20 and above the WebView loads the page; below
 * that it stays hidden and a fallback layout is shown instead. The action bar's up button closes
 * the activity.
 */
package com.norletor.ui.commonActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.ServerConfig;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;

public class SolidViewActivity extends BaseSherlockActivity {
	private String URL;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_solid_view);
		Bundle extras = getIntent().getExtras();
		URL = extras.getString("url");

		// A blank or missing url falls back to the site address. Every "~/" is then removed,
		// wherever it appears in the string.
		if (CommonUtils.isBlank(URL))
			URL = ServerConfig.siteUrl;
		URL = URL.replace("~/", "");

		if (extras.containsKey("type")) {
			type = extras.getString("type");
		}
		this.setTitle("");

		WebView webview = (WebView) findViewById(R.id.solid_webview);

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				// Shows a short toast each time a page finishes loading, including any later
				// navigation inside the WebView.
				Toast.makeText(SolidViewActivity.this, "网页加载完成",
						Toast.LENGTH_SHORT).show();
				super.onPageFinished(view, url);
			}

		});
		// The page is only shown from API 20 on; older versions get a fallback layout instead
		if(android.os.Build.VERSION.SDK_INT >= 20){
			webview.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_whyihateandroid).setVisibility(View.GONE);
			if (URL.startsWith("http")) {
				webview.loadUrl(URL);
			} else {
				URL = "http://" + URL;
				webview.loadUrl(URL);
			}
		}else{
			webview.setVisibility(View.GONE);
			findViewById(R.id.rl_whyihateandroid).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so the framework handles no menu item itself.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}


}
