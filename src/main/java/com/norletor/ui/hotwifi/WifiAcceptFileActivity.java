/*
 * Shows the receiving side of a hotspot transfer, listing the files collected in the shared
 * SocketClient.receivedFiles. Strings from the global client arrive through a MessageListener,
 * which reposts them to clientHandler on the main thread. There they toggle between the
 * in-progress and summary layouts. Connetrun runs the waiting animation. finish tears down the
 * client connection, the received list and the hotspot manager.
 */
package com.norletor.ui.hotwifi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.core.hotwifi.MessageListener;
import com.norletor.core.hotwifi.SocketClient;
import com.norletor.ui.hotwifi.adapter.AcceptfileAdapter;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;

import java.util.List;

public class WifiAcceptFileActivity extends BaseSherlockActivity {

	private final static String TAG = "AcceptFileActivity";
	private ListView fileList;

	public List acceptfiles;
	AcceptfileAdapter adapter;

	/**
	 * Stays null when no client exists at creation; the listener then drops every event.
	 */
	Handler clientHandler;

	RelativeLayout rela1;
	RelativeLayout rela2;

	private String wifiname = null;

	/**
	 * Animation tick counters; each tick switches the image and every sixth switches the caption.
	 */
	int coutimg = 0;
	int couttext = 0;

	private Connetrun connetrun = new Connetrun();
	/**
	 * Two images alternate each tick; with 500 ms ticks, the eight captions change every 3 s.
	 */
	Handler connethandler = new Handler() {
		int[] textids = new int[] { R.string.connect_1, R.string.connect_2,
				R.string.connect_3, R.string.connect_4, R.string.connect_5,
				R.string.connect_6, R.string.connect_7, R.string.connect_8 };

		int[] imgids = new int[] { R.drawable.ic_launcher,
				R.drawable.ic_launcher_2 };

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				coutimg++;
				ImageView imgShink = (ImageView) findViewById(R.id.receiveImg);
				imgShink.setImageResource(imgids[coutimg % imgids.length]);
				if (coutimg % 6 == 0) {
					couttext++;
					TextView txtReceiveing = (TextView) findViewById(R.id.receivetext);
					txtReceiveing.setText(textids[couttext % textids.length]);
				}
			}
		}
	};

	/**
	 * 文件大小转换
	 */
	final void bytetosize(long fileSize, MagicTextView fileTV, TextView filedw) {
		// Same tenths scaling as the KB and MB cases. For 2,147,483,648 bytes this gives 20 tenths
		// of GB, remainder 0, so "2" GB with no decimal part.
		String fileSizeString;
		String dw;
		if (fileSize >= 1024 * 1024 * 1024) {
			dw = "GB";
			long l = (fileSize * 10 / 1024) / 1024 / 1024 % 10;
			if (l == 0) {
				fileSizeString = (fileSize * 10 / 1024) / 1024 / 1024 / 10
						+ "";
			} else {
				fileSizeString = (fileSize * 10 / 1024) / 1024 / 1024 / 10
						+ "." + l;
			}
		} else if (fileSize >= 104857) {
			dw = "MB";
			long l = ((fileSize * 10 / 1024) / 1024) % 10;
			if (l == 0) {
				fileSizeString = (fileSize * 10 / 1024) / 1024 / 10 + "";
			} else {
				fileSizeString = (fileSize * 10 / 1024) / 1024 / 10 + "." + l;
			}
		} else {
			dw = "KB";
			long l = (fileSize * 10 / 1024) % 10;
			if (l == 0) {
				fileSizeString = (fileSize * 10 / 1024) / 10 + "";
			} else {
				fileSizeString = (fileSize * 10 / 1024) / 10 + "." + l;

			}
		}
		fileTV.setValue(Double.valueOf(fileSizeString));
		filedw.setText(dw);
	}

	/**
	 * 消息处理器
	 */
	private void initClientHandler() {
		// The handler is created only when a client exists; otherwise clientHandler stays null.
		if (AppContextAttach.getInstance().client != null)
			clientHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Log.i(TAG, "into initClientHandler() handleMessage(Message msg)");
					String string = (String) msg.obj;
					if (string == null || string.equals("")) {
						return;
					}
					if (string.equals(HotWifiConstants.TRANSFER_START)) {
						adapter.notifyDataSetChanged();
						rela1.setVisibility(View.GONE);
						rela2.setVisibility(View.VISIBLE);
					} else if (string.equals(HotWifiConstants.TRANSFER_FINISHED)) {
						rela1.setVisibility(View.VISIBLE);
						rela2.setVisibility(View.GONE);
						MagicTextView totalsize = (MagicTextView) findViewById(R.id.totalsize);
						TextView danwei = (TextView) findViewById(R.id.danwei);
						// A message queued before finish nulled the client can still run, so the
						// client is checked again here.
						if (AppContextAttach.getInstance().client == null) {
							return;
						}
						long fliesize = AppContextAttach.getInstance().client
								.getTotalSize();
						bytetosize(fliesize, totalsize, danwei);
						adapter.notifyDataSetChanged();
					}

				}
			};
	}

	/**
	 * 添加用户消息处理器
	 */
	private void initClientListener() {
		if (AppContextAttach.getInstance().client != null) {
			AppContextAttach.getInstance().client
					.setMessageListener(new MessageListener() {
						Message msg = null;

						@Override
						public void handlerErorMsg(String error) {

						}

						@Override
						public void handlerHotMsg(String string) {
							// A local copy keeps a concurrent null from finish from breaking this
							// send.
							Handler handler = clientHandler;
							if (handler == null) {
								return;
							}
							msg = handler.obtainMessage();
							msg.obj = string;
							handler.sendMessage(msg);
						}
					});
			Log.i(TAG, "out initClientListener()");
		}
	}

	private void initUI() {
		// Binds the static shared list directly; finish clears it.
		acceptfiles = SocketClient.receivedFiles;
		adapter = new AcceptfileAdapter(acceptfiles, this);
		fileList = (ListView) findViewById(R.id.fileList);
		fileList.setAdapter(adapter);

		rela1 = (RelativeLayout) findViewById(R.id.rela1);
		rela2 = (RelativeLayout) findViewById(R.id.rela2);

	}

	@Override
	public void finish() {
		// Nulls the handler first, so listener calls during teardown forward nothing.
		clientHandler = null;
		if (AppContextAttach.getInstance().client != null) {
			// Stops the transfer before closing, then drops the global reference so other screens
			// see no client.
			AppContextAttach.getInstance().client.stopTransfer();
			AppContextAttach.getInstance().client.close();
			AppContextAttach.getInstance().client = null;
		}
		// Empties the shared list so a later screen starts with no received files.
		SocketClient.receivedFiles.clear();
		SocketClient.release();
		if (AppContextAttach.getInstance().wifiHotM != null) {
			AppContextAttach.getInstance().wifiHotM.release();
		}
		// Removing the pending Connetrun ends its repeating loop.
		connethandler.removeCallbacks(connetrun);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 继承{@link BaseSherlockActivity}时可调用该方法，将{@link BaseSherlockActivity}
	 * onCrate(Bundle savedInstanceState)方法放在方法的逻辑最前面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.ui_useractivity);

		// 设置wifiname
		wifiname = getIntent().getStringExtra("Wifiname");

		initUI();
		// The handler must exist before the listener is registered, so no event is forwarded to a
		// null handler.
		initClientHandler();
		initClientListener();// 添加消息监听
		connethandler.postDelayed(connetrun, 1000);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	/**
	 * 连接wifi热点的界面动画
	 */
	class Connetrun implements Runnable {
		@Override
		public void run() {
			// Posts one tick and reschedules itself every 500 ms until finish removes it.
			connethandler.sendEmptyMessage(1);
			connethandler.postDelayed(this, 500);

		}
	}

}
