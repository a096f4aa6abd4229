/*
 * Lets the user share this app's own installed package file over Bluetooth or open the Wi-Fi
 * sharing screen. The Bluetooth button leads to a confirmation dialog; on OK it switches the
 * adapter on if needed, then sendFile builds a send intent for the package file and aims it
 * straight at a Bluetooth activity. The adapter is looked up in onCreate before any button can be
 * tapped. flagblue is set when this screen turns Bluetooth on, and finish turns it back off.
 */
package com.norletor.ui.hotwifi;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.ToastUtil;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.DialogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OpenBluetoothActivity extends BaseSherlockActivity {
	private TextView textviewbule;
	private TextView textviewhot;
	/**
	 * Reused on each tap of the hotspot button; setClass overwrites the target every time.
	 */
	Intent intent = new Intent();

	BluetoothAdapter mBluetoothAdapter;

	final void openblue() {
		DialogUtil.showTwoButtonDialog(
				this,
				getResources().getString(
						R.string.activity_return_mainmenu_title),
				getResources().getString(
						R.string.activity_return_mainmenu_content),
				getResources().getString(R.string.selected_ok),
				getResources().getString(R.string.selected_cancel), true,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Guards devices with no adapter, where getDefaultAdapter returned null.
						if (mBluetoothAdapter == null) {
							ToastUtil.showErrorToast(OpenBluetoothActivity.this,
									"本机没有找到蓝牙硬件或驱动！");
							dialog.cancel();
							return;
						}
						// 如果蓝牙没有打开，打开蓝牙
						if (!mBluetoothAdapter.isEnabled()) {

							// enable returns at once while the radio powers up in the background;
							// flagblue marks that this screen turned it on, so an adapter the user
							// had already enabled is left on at exit.
							mBluetoothAdapter.enable();
							flagblue = true;
						}

						sendFile();
						dialog.cancel();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}, null);

	}

	boolean flagblue = false;
	/**
	 * Request code passed to startActivityForResult for the Bluetooth share.
	 */
	final int resultfile = 0x1002;

	final void sendFile() {
		PackageManager packageManager = getPackageManager();
		Intent shareIntent = null;
		Map<String, ActivityInfo> activityMap = null;
		try {
			shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// sourceDir is the path of this app's installed package, so the shared stream is the
			// app itself.
			String packagename = getApplicationInfo().sourceDir;
			Uri uri = Uri.fromFile(new File(packagename));
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			// The wildcard type lets any activity that accepts a stream send match the query.
			shareIntent.setType("*/*");
			List<ResolveInfo> packages = packageManager.queryIntentActivities(
					shareIntent, 0);

			activityMap = new HashMap<String, ActivityInfo>();

			for (ResolveInfo resolveInfo : packages) {
				ActivityInfo actInfo = resolveInfo.activityInfo;
				// Keying by process name keeps one activity per Bluetooth process; a later match
				// from the same process replaces the earlier one.
				String packageName = actInfo.applicationInfo.processName;
				if (packageName.contains("bluetooth")) {
					activityMap.put(packageName, actInfo);
				}
			}
		} catch (Exception e) {
			ToastUtil.showErrorToast(this, "本机没有找到蓝牙硬件或驱动！");
		}

		if (activityMap.size() == 0) {
			ToastUtil.showErrorToast(this, "本机没有找到蓝牙硬件或驱动！");
		}

		// Preference order: the stock com.android.bluetooth handler, then com.mediatek.bluetooth,
		// then whichever entry the HashMap iterator yields first.
		ActivityInfo actInfo = activityMap.get("com.android.bluetooth");

		if (actInfo == null) {
			actInfo = activityMap.get("com.mediatek.bluetooth");
		}

		if (actInfo == null) {
			Iterator iterator = activityMap.values().iterator();
			if (iterator.hasNext()) {
				actInfo = (ActivityInfo) iterator.next();
			}
		}

		if (actInfo != null) {
			// An explicit component skips the system chooser and opens the Bluetooth sender
			// directly.
			ComponentName comp = new ComponentName(actInfo.packageName,
					actInfo.name);
			shareIntent.setComponent(comp);
			startActivityForResult(shareIntent, resultfile);
		} else {
			ToastUtil.showErrorToast(this, "本机没有找到蓝牙硬件或驱动！");
		}
	}

	public void finish() {
		// Turns Bluetooth off only when this screen was the one that enabled it.
		if (flagblue)
			if (mBluetoothAdapter != null)
				mBluetoothAdapter.disable();
		super.finish();
	}

	// 返回键的处理
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		// 隐藏左上角图标
		setUnShowHome();
		setContentView(R.layout.openbluetooth);
	
        // Null on hardware without Bluetooth; openblue checks for this.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		textviewbule = (TextView) findViewById(R.id.openbluetooth_bulebutton);
		textviewbule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openblue();
			}
		});
		textviewhot = (TextView) findViewById(R.id.openbluetooth_hotbutton);
		textviewhot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(OpenBluetoothActivity.this, WifishareActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean b = super.onCreateOptionsMenu(menu);
		return b;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar up arrow closes the screen; true is returned for every item, marking it
		// handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} 
		return true;
	}

}
