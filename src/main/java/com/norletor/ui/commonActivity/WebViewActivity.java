/*
 * Hosts a full browser screen for a URL taken from the intent, keeping every link inside the same
 * WebView and showing load progress and the page title in the action bar. Pages on the app's own
 * site host get a JavaScript bridge named "app" that forwards calls to ActionRunner, and the
 * bridge is removed when navigation leaves that host. A menu item opens a share dialog for the
 * current page. The back key walks the WebView history before closing.
 */
package com.norletor.ui.commonActivity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.net.http.SslError;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.core.share.EmailShare;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.ShareType;
import com.norletor.ui.common.ObservableScrollWebView;
import com.norletor.ui.share.ShareDialog;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.ToastUtil;
import com.rd.actions.ActionRunner;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.weichat.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseSherlockActivity {
	private ObservableScrollWebView mWebView;
	private String URL;
	/**
	 * Set by the first link intercepted in shouldOverrideUrlLoading, not by the initial load.
	 */
	String fristLoadUrl = null;
	private String type = "";
	String title = "";
	int i = 0;
	/**
	 * Time of the last back press, used in onKeyDown to detect a quick second press.
	 */
	private long clickTime;
	// 分享的pop
	private ShareDialog shareDialog;
	// 地址
	String url_share;

	@SuppressLint("JavascriptInterface")
	// Only pages of the app's own site get the "app" bridge.
	static boolean isSitePage(String url) {
		return Uri.parse(ServerConfig.siteUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * Registers a fresh JavaScriptObject under the name "app", so page scripts can call
	 * app.exec(action, param).
	 */
	private void InitMethodForJS(WebView wb) {

		JavaScriptObject obj = new JavaScriptObject();

		wb.addJavascriptInterface(obj, "app");

	}

	// Object exposed to page scripts as "app"
	class JavaScriptObject {
		/**
		 * The annotation makes exec callable from page scripts on API 17 and later. Calls arrive
		 * on a WebView background thread, not the UI thread, and are passed straight to
		 * ActionRunner with this activity.
		 */
		@JavascriptInterface
		public void exec(String action, String param) {
			ActionRunner.execute(action, WebViewActivity.this, param);
		}
	}

	/**
	 * Whether the current page is marked as a favourite. It is set and cleared only by the
	 * favourite callbacks in onOptionsItemSelected.
	 */
	boolean isCollened = false;

	final void checkFavour() {
	}

	/**
	 * Builds share content from the logged-in user's mail, the current title and the WebView's
	 * current URL, offering only email and SMS. An IOException anywhere in the block just prints
	 * the stack trace, and no dialog is shown.
	 */
	private void share() {
		try {
			UserInfo user = AppContextAttachForStart.getInstance()
					.getLoginInfo(WebViewActivity.this);
			String name = user.getMail();
			String mynotename = user.getMail() + "分享给您一个惊喜.";
			String DefaultContent = "" + name + "";
			String title = this.title;
			String nameNick = ToastUtil
					.getUserNameById(AppContextAttachForStart.getInstance()
							.getLoginUid());

			String url = mWebView.getUrl();
			String body = EmailShare.buildNoteShareText(title, url, name);
			MessageModel message0 = SendUtil.createMessageModel(
					AppContext.getAppContext(), MessageType.Text, title + url,
					"", DefaultContent, "", "", false, "");

			ShareContent content = new ShareContent("", DefaultContent,
					nameNick, url, body, body, message0, name);

			List<ShareType> shareType = new ArrayList<ShareType>();
			shareType.add(ShareType.email);
			shareType.add(ShareType.sms);
			shareDialog = new ShareDialog(this, content, "", shareType);
			shareDialog.show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before super.onCreate and setContentView add content,
		// or the request throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		title = getIntent().getStringExtra("Title");
		if (CommonUtils.isBlank(title)) {
			title = "";
		}
		setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_web_view);

		Bundle extras = getIntent().getExtras();
		URL = extras.getString("url");

		if (CommonUtils.isBlank(URL))
			URL = ServerConfig.siteUrl;
		URL = URL.replace("~/", "");

		if (extras.containsKey("type")) {
			type = extras.getString("type");
		}

		LogUtil.logError("url : " + URL);
		mWebView = (ObservableScrollWebView) this
				.findViewById(R.id.articleWebView);
		// 启用javascript
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// WebChromeClient reports progress from 0 to 100 while window progress runs from 0
				// to 10000, so 50 becomes 5000.
				WebViewActivity.this.setProgress(progress * 100);
			}

			@Override
			public void onReceivedTitle(WebView view, String title1) {

				super.onReceivedTitle(view, title1);
				// A blank page title keeps the previous one, which falls back to the intent's
				// Title extra.
				if (!CommonUtils.isBlank(title1))
					title = title1;
				if (CommonUtils.isBlank(title)) {
					WebViewActivity.this.setTitle("");
				} else {
					WebViewActivity.this.setTitle(title);
				}

			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			};

			// 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, not just the first, is recorded for sharing and loaded here.
				// Returning true keeps navigation in this WebView rather than an external browser.
				url_share = url;

				if (fristLoadUrl == null) {
					fristLoadUrl = url;
				}
				checkFavour();
				// Leaving the site host drops the bridge before the next page loads. Only onCreate
				// registers it.
				if (!isSitePage(url))
					view.removeJavascriptInterface("app");
				view.loadUrl(url);

				return true;
			}
		});
		if (URL.contains("{USERID}")) {
			String userId = AppContextAttachForStart.getInstance()
					.getLoginUid();
			URL = URL.replace("{USERID}", userId);
		}
		if (URL.startsWith("http")) {
			mWebView.loadUrl(URL);
		} else {
			URL = "http://" + URL;
			mWebView.loadUrl(URL);
		}
		LogUtil.logWarning("webactivity url : " + URL);

		url_share = URL;

		// Refreshes the conversation list through its static adapter, if one exists.
		if (MessagesActivity.adapter != null) {
			MessagesActivity.adapter.notifyDataSetChanged();
		}
		// Checked on the prefixed URL so that Uri can parse a host from it.
		if (isSitePage(URL))
			InitMethodForJS(mWebView);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share action has an empty title, which onOptionsItemSelected uses to recognise it.
		// Pages whose URL contains "aboutus" get no share action.
		if (URL != null && !URL.contains("aboutus")) {
			menu.add("").setVisible(true).setIcon(R.drawable.joiner_share_ic)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 200 ms close the activity at once. A single press goes back
			// one page, or closes the activity when there is no history.
			if (System.currentTimeMillis() - this.clickTime < 200L) {
				finish();
			} else {
				clickTime = System.currentTimeMillis();
				LogUtil.logError("onkeydown : " + mWebView.canGoBack() + "  "
						+ mWebView.canGoForward());

				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items with an empty title are the share action.
		if ("".equals(item.getTitle())) {
			share();
		} else {
			if ("".equals(item.getTitle())) {

				// The favourite key is the MD5 digest of the bytes of the page's original URL.
				final String messageDigest = MD5.getMessageDigest(mWebView
						.getOriginalUrl().getBytes());
				if (isCollened) {
					ToastUtil.showToast(this, "正在为您取消收藏");
					Article.unfavourite(messageDigest, new JsonCallback() {

						@Override
						public void exec(String errorString, JsonNode rootNode) {

							if (!CommonUtils.isBlank(errorString)) {
								ToastUtil.showToast(WebViewActivity.this,
										errorString);
							} else {
								LogUtil.logError(rootNode.toString());
								isCollened = false;

								ToastUtil.showToast(WebViewActivity.this, "");
								WebViewActivity.this.invalidateOptionsMenu();
							}

						}
					});
				} else {
					ToastUtil.showToast(this, "正在为您收藏");
					// Favouriting takes two calls. postArticle registers the page under its title,
					// or under the URL when the title is empty, and only if that succeeds does
					// favourite mark it. isCollened and the menu update only after the second call
					// succeeds.
					Article.postArticle(messageDigest,
							"".equals(title) ? mWebView.getOriginalUrl() + ""
									: title, "", type,
							mWebView.getOriginalUrl(), new JsonCallback() {

								public void exec(String errorString,
										JsonNode rootNode) {

									if (CommonUtils.isBlank(errorString)) {
										Article.favourite(messageDigest,
												new JsonCallback() {

													@Override
													public void exec(
															String errorString,
															JsonNode rootNode) {
														if (CommonUtils
																.isBlank(errorString)) {

															ToastUtil
																	.showToast(
																			WebViewActivity.this,
																			"");
															isCollened = true;
															WebViewActivity.this
																	.invalidateOptionsMenu();
														} else {
															ToastUtil
																	.showToast(
																			WebViewActivity.this,
																			errorString);
														}
													}
												});
									} else {
										ToastUtil.showToast(WebViewActivity.this,
												errorString);
									}
								}
							});
				}

			}
			// The up button closes the activity.
			if (item.getItemId() == android.R.id.home)
				finish();
		}
		return true;
	}

}
