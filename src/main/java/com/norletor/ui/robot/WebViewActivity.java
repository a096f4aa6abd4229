/*
 * Shows one of three fixed HTML pages in a WebView, chosen by the "key" intent extra. onCreate
 * sets up the action bar and WebView settings, then initWebView reads an asset template, fills its
 * #title#, #time# and #content# placeholders, and loads the result with the asset folder as base
 * URL. The jackpot page takes its content from a second asset, while the other two build theirs in
 * welcome() and newspring(). After 800 ms each branch calls a page-side imageLoader function to
 * give the img1 element a drawable image.
 */
package com.norletor.ui.robot;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.R;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseSherlockActivity {

	/**
	 * These values are matched against the extra. Any value other than Type1 or Type2 falls to the
	 * welcome branch, so Type3 only has to differ from those two.
	 */
	public static String Type1 = "jackpot";
	public static String Type2 = "activities";
	public static String Type3 = "none";
	private String type;

	WebView webview;

	/**
	 * The template is read before branching. If an asset cannot be opened, the IOException reaches
	 * onCreate, which logs it and leaves the WebView without content.
	 */
	private void initWebView(String type) throws IOException {
		String template = getStringFromAssets("tmple.html");
		if (Type1.equals(type)) {
			// 中奖名单
			String jackpot = getStringFromAssets("jackpot.html");
			webview.loadDataWithBaseURL("file:///android_asset/", template
					.replace("#title#", "领奖品喽！新春活动获奖名单公布啦！")
					.replace("#time#", "2015-02-06")
					.replace("#content#", jackpot), "text/html", "utf-8", null);
			// The script runs 800 ms later rather than right away, so the page loaded just before
			// has time to be parsed; imageLoader and img1 must exist in the template and content
			// for it to work.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					webview.loadUrl("javascript:imageLoader('img1','file:///android_res/drawable/jackpot_list.png')");
				}
			}, 800);
		} else if (Type2.equals(type)) {
			// 新春活动
			webview.loadDataWithBaseURL("file:///android_asset/",
					template.replace("#title#", "新春有惊喜，上线三重礼！")
							.replace("#time#", "2015-01-26")
							.replace("#content#", newspring()), "text/html",
					"utf-8", null);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					webview.loadUrl("javascript:imageLoader('img1','file:///android_res/drawable/activities.png')");
				}
			}, 800);
		} else {
			// 欢迎使用
			webview.loadDataWithBaseURL(
					"file:///android_asset/",
					template.replace("#title#", "欢迎来到星桥")
							.replace("#time#", "2015-01-08")
							.replace("#content#", welcome()),
					"text/html", "utf-8", null);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					webview.loadUrl("javascript:imageLoader('img1','file:///android_res/drawable/announcement_1.jpg')");
				}
			}, 800);
		}

	}

	/**
	 * Reads until read() returns -1, in 4096-byte chunks. The collected bytes are decoded with the
	 * platform default charset.
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = is.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return new String(out.toByteArray());
	}

	/**
	 * The finally block closes the asset stream whether or not reading throws.
	 */
	String getStringFromAssets(String filename) throws IOException {
		AssetManager assetManager = getAssets();

		InputStream is = assetManager.open(filename);

		try {
			return inputStream2String(is);
		} finally {
			is.close();
		}

	}

	private ActionBar actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);

		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP);
		
		// getStringExtra gives null when the extra is absent; the next lines map a value that
		// CommonUtils.isBlank reports as blank to Type3.
		type = getIntent().getStringExtra("key");
		Log.e("","type is : "+type);
		type = CommonUtils.isBlank(type)?Type3:type;
		Log.e("","type is : "+type);
		
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setDefaultTextEncodingName("utf-8");

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置不需要显示获得焦点的高亮区域
		WebSettings settings = webview.getSettings();
		// JavaScript must be enabled for the javascript: URLs loaded in initWebView to run.
		settings.setJavaScriptEnabled(true);
		settings.setNeedInitialFocus(false);
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Any exception while building the page is only logged, and the activity stays open.
		try {
			initWebView(type);
		} catch (Exception e) {
			LogUtil.logException(e);


		}

	}

	/**
	 * The img tag with id img1 and a placeholder src is the element the delayed imageLoader call
	 * in initWebView fills in. The returned string replaces #content# in the template.
	 */
	private String welcome() {
		StringBuilder sb = new StringBuilder();
		sb.append("");

		sb.append("<img id='img1' src='#' />");
		sb.append("<h4>欢迎使用星桥建立你的移动办公室 </h4>");
		sb.append("<p>星桥是一款多元化的团队工作协同办公应用。以工作协同工具为核心，日常工作服务为结合，为商务人士打造一个可以装进口袋的移动办公室。</p>");
		sb.append("<h4>星桥，工作因你而动</h4>");
		sb.append("<p>移动办公，商务助手帮助你随时随地轻松工作<br/>灵动协作，群聊让团队协同办公灵活高效<br/>自由互动，团队协作、沟通、分享畅通无阻让你的工作更简单<br/></p>");
		sb.append("<h4>星桥高笑机器人，高效又搞笑！ </h4>");
		sb.append("<p>高笑机器人闪电回答你的一切问题，人格模式自动切换，不信就赶紧去试试吧！</p>");
		sb.append("<h4>星桥用户专区，和我们一起创造星桥！</h4>");
		sb.append("<p>诚挚邀请所有用户和我们一起设计星桥，让星桥更贴近你的梦想！</p>");

		return sb.toString();
	}

	/**
	 * Same layout as welcome(): an img1 placeholder followed by fixed HTML, returned as the
	 * #content# value for the Type2 page.
	 */
	private String newspring() {
		StringBuilder sb = new StringBuilder();
		sb.append("");

		sb.append("<img id='img1' src='#' />");
		sb.append("<p><br/>亲爱的星桥小伙伴们，<br/></p>");
		sb.append("<p>感谢大家一直以来的支持，<br/></p>");
		sb.append("<p>星桥2.0赶在新春前与大家见面啦！<br/></p>");
		sb.append("<p>新版星桥是一款团队协同工具，希望你和你的小伙伴们聊着天就把工作解决了！<br/></p>");
		sb.append("<p>即日起，至2015-03-13，只要你登录星桥，就有机会获奖，快来参与吧！<br/></p>");

		sb.append("<h4 style=\"color:#00F\">第一重：登录有好礼</h4>");
		sb.append("<p>下载星桥2.0客户端，登录即可获得兑奖码，邀请好友还可以有更多中奖机会哦！<br/></p>");
		sb.append("<p>奖品：<span style=\"color:#F00\">小米手环</span><br/></p>");


		sb.append("<h4 style=\"color:#00F\">第二重：吐槽有好礼</h4>");
		sb.append("<p>我们知道新版星桥还有很多的不足，但她的成长少不了您的关爱，您可以在星桥用户专区、微信公众号【星桥】或星桥官网给我们留下您宝贵的意见和建议。我们会在每周五选取五名最有价值的建议进行颁奖。<br/></p>");
		sb.append("<p>奖品：<span style=\"color:#F00\">小米手环</span><br/></p>");


		sb.append("<h4 style=\"color:#00F\">第三重：建群有好礼</h4>");
		sb.append("<p>一个篱笆三个桩，一个好汉三个帮！工作怎少得了小伙伴。最快达到50个注册用户的前五个群，我们将给群主一个大大的惊喜。快去邀请您的小伙伴吧！<br/></p>");
		sb.append("<p>奖品：<span style=\"color:#F00\">智能水杯</span><br/></p>");


		return sb.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home/up button closes the activity and reports the event handled; every other item
		// goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}
}
