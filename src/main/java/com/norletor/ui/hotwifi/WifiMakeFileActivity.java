/*
 * Entry screen for quick transfer, with send, receive and share buttons plus a history action in
 * the action bar. Send touches WifiHotManager's shared instance and opens the file selector with
 * type "wifihot". Receive opens the hotspot list. Both close this screen. Share opens the
 * Bluetooth screen and leaves this screen open. The history item is recognised by its title.
 */
package com.norletor.ui.hotwifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.hotwifi.WifiHotManager;
import com.norletor.util.ActivityLauncher;
import com.rd.base.BaseSherlockActivity;
import com.rd.widget.conversation.StoreageFileSelectActivity;

/**
 *
 * 快传界面
 */
public class WifiMakeFileActivity extends BaseSherlockActivity {

	private Button btsend;
	private Button btaccept;
	/**
	 * Shared by all click handlers and the menu; setClass only swaps the target, so extras put on
	 * it by the send handler stay attached.
	 */
	Intent intent = new Intent();
	private  LinearLayout lineshare;

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		
		setContentView(R.layout.uvcx_uprogram_activity_for_compontent_for_wifimakefile);
		// 初始化控件
		initUI();
		// 初始化listener
		initListener();
		ActivityLauncher.launch(this,new Intent(),"快传", R.drawable.tab_ic_kuaichuan, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title doubles as the item's identity: onOptionsItemSelected compares against this
		// same string, so both must change together.
		MenuItem home = menu.add("历史记录");
		home.setVisible(true);
		home.setIcon(R.drawable.ic_launcher_historyicon);
		home.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if ("历史记录".equals(item.getTitle())) {
			intent.setClass(this, WifiHostryActivity.class);
			startActivity(intent);
		}
		// Every item is reported as handled, including ones matching neither branch.
		return true;
	}

	// 初始化控件
	private void initUI() {
		btsend = (Button)findViewById(R.id.bt_send);
		btaccept = (Button)findViewById(R.id.bt_accept);
		lineshare = (LinearLayout)findViewById(R.id.lineshare);
	
	}

	// 事件监听初始化
	private void initListener() {
		// 发送方事件的响应
		btsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The returned manager is not kept here, and the null second argument is passed as
				// is.
				WifiHotManager.getInstance(getApplicationContext(),null);
				intent.setClass(WifiMakeFileActivity.this, StoreageFileSelectActivity.class);
				Bundle b = new Bundle();
				b.putString("type", "wifihot");
				intent.putExtras(b);
				startActivity(intent);
				// Closing here means the selector returns to whatever was below this screen, not
				// to it.
				finish();
			}
		});

		// 接收方事件的响应 跳入多个wifi连接选择界面
		btaccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(WifiMakeFileActivity.this, WifiApAdminActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		lineshare.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				intent.setClass(WifiMakeFileActivity.this, OpenBluetoothActivity.class);
				startActivity(intent);
			}
		});
	
	}

}
