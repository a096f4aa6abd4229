package com.norletor.ui.hotwifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.core.hotwifi.WifiConnector;
import com.norletor.core.hotwifi.asset.AssetCopier;
import com.norletor.core.hotwifi.hotshare.WebService;
import com.rd.base.BaseSherlockActivity;

/**
 * Shares the app with a phone nearby without internet: this phone opens the transfer hotspot and
 * serves a download page (and the app's own APK) on port 5588. The friend joins the hotspot and
 * opens the shown address in a browser.
 * <p>
 * The page files are copied from the app's "wifinet" assets to "lyy" under {@link #path}, where
 * the web handlers read them; {@link #context} gives them the installed APK.
 */
public class WifishareActivity extends BaseSherlockActivity {

	/** Folder holding the copied page files (in its "lyy" sub-folder). */
	public static String path;
	/** Context the web handlers use to find the installed APK. */
	public static Context context;

	private static final int PORT = 5588;
	private static final String HOST = "192.168.43.1";

	private WifiConnector connector;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("分享应用");

		context = getApplicationContext();
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String ssid = HotWifiConstants.hotSsidPrefix + LoginUtil.getLoginAccount();

		setContentView(R.layout.wifi_share);
		((TextView) findViewById(R.id.share_step_hotspot)).setText("1. 请朋友打开WLAN，连接热点：" + ssid + "\n   密码：" + HotWifiConstants.password);
		((TextView) findViewById(R.id.share_step_address)).setText("2. 在朋友手机的浏览器中打开：\n   http://" + HOST + ":" + PORT);
		status = (TextView) findViewById(R.id.share_status);

		connector = WifiConnector.getInstance(this, null);
		connector.init(LoginUtil.getLoginAccount(), this);

		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean copied = new AssetCopier(context).copyWifiNet();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						startService(new Intent(WifishareActivity.this, WebService.class));
						status.setText(copied ? "分享已开启" : "分享已开启（下载页面未能准备好，仍可下载安装包）");
					}
				});
			}
		}, "WifishareActivity-copy").start();
	}

	/** Stops the web server and closes the hotspot. */
	@Override
	public void finish() {
		stopService(new Intent(this, WebService.class));
		if (connector != null) {
			connector.release();
			connector = null;
		}
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
