/*
 * Shows one connected user's transfer screen on the sending side and lets the user queue more
 * files to that user. onCreate picks a ClientTransfer from HotWifiServer.socketUsers by the
 * "position" extra and binds its file list to the adapter. Server events reach the screen through
 * a MessageHandler that reposts each string to serverHandler, which swaps rela1 and rela2 and
 * shows the total size. A self-reposting Connetrun drives the waiting animation. detach undoes the
 * listener, the handler and the animation when the screen goes away.
 */
package com.norletor.ui.hotwifi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.hotwifi.ClientTransfer;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.core.hotwifi.HotWifiServer;
import com.norletor.core.hotwifi.MessageHandler;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.hotwifi.adapter.AcceptfileAdapter;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.uvchip.files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendUserActivity extends BaseSherlockActivity {
	/**
	 * Request code for the file picker started by "send more"; onActivityResult only acts on this
	 * code.
	 */
	static final private int FILES = 7;
	private final static String TAG = "AcceptFileActivity";
	private ListView fileList;
	/**
	 * Holds the same list that socketuser.getFileItems() returns, so notifyDataSetChanged shows
	 * changes made to that list elsewhere.
	 */
	public List acceptfiles;
	AcceptfileAdapter adapter;

	ClientTransfer socketuser;

	RelativeLayout rela1;
	RelativeLayout rela2;
	Handler serverHandler;

	/**
	 * Tick counters for the animation; coutimg picks the image and couttext picks the caption.
	 */
	int coutimg = 0;
	int couttext = 0;

	/**
	 * One Intent reused by every "send more" click; its extras are replaced on each click.
	 */
	Intent intent = new Intent();

	private Connetrun connetrun = new Connetrun();
	/**
	 * Each message with what 1 is one tick. At 500 ms ticks the two images alternate every 0.5 s,
	 * and every sixth tick (3 s) moves to the next of the eight captions.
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
	 * Falls back to test_crop when external storage is not mounted, the file does not exist, or
	 * decoding returns null, so the view always gets a bitmap.
	 */
	private void bitmapimg(CircleImageView userimg, String savePath) {
		Bitmap iBitmap = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (!new File(savePath).exists()) {
				iBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.test_crop);
			} else {
				iBitmap = BitmapFactory.decodeFile(savePath);
				if (iBitmap == null) {
					iBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.test_crop);
				}
			}
		} else {
			iBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.test_crop);
		}
		userimg.setImageBitmap(iBitmap);
	}

	/**
	 * 文件大小转换
	 */
	final void bytetosize(long fileSize, MagicTextView fileTV, TextView filedw) {
		// Keeps one decimal by scaling to tenths before integer division. For example, 1,572,864
		// bytes gives 15360 tenths of KB, then 15 tenths of MB, so "1.5" MB. At 200,000 bytes,
		// which is over the 104857 threshold, the result is "0.1" MB.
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
		// fileSizeString is always digits with an optional ".d", so Double.valueOf can parse it.
		fileTV.setValue(Double.valueOf(fileSizeString));
		filedw.setText(dw);
	}

	/**
	 * 消息处理器
	 */
	private void initServerHandler() {
		// Created with no Looper argument, so during onCreate it binds to the main thread, and the
		// UI can be touched in handleMessage.
		serverHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String string = (String) msg.obj;
				// Null or empty event strings are ignored.
				if (string == null || string.equals("")) {
					return;
				}
				// TRANSFER_START shows rela2, the in-progress view. TRANSFER_FINISHED shows rela1
				// with the server's total size.
				if (string.equals(HotWifiConstants.TRANSFER_START)) {
					adapter.notifyDataSetChanged();
					rela1.setVisibility(View.GONE);
					rela2.setVisibility(View.VISIBLE);
				} else if (string.equals(HotWifiConstants.TRANSFER_FINISHED)) {
					rela1.setVisibility(View.VISIBLE);
					rela2.setVisibility(View.GONE);
					MagicTextView totalsize = (MagicTextView) findViewById(R.id.totalsize);
					TextView danwei = (TextView) findViewById(R.id.danwei);
					long fliesize = AppContextAttach.getInstance().server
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
	private void initServerListener() {
		// No listener is registered if no server exists yet, so the screen then gets no events.
		if (AppContextAttach.getInstance().server != null) {
			AppContextAttach.getInstance().server
					.setMessageHandler(new MessageHandler() {
						// One field reused for each call; every call obtains a fresh Message into
						// it.
						Message msg = null;

						@Override
						public void handlerErorMsg(String error) {

						}

						@Override
						public void handlerHotMsg(String string) {
							// Copied to a local so that detach clearing serverHandler between the
							// check and the send cannot null it mid-call.
							Handler handler = serverHandler;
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
		// Must run after socketuser is set; it dereferences socketuser.
		acceptfiles = socketuser.getFileItems();
		adapter = new AcceptfileAdapter(acceptfiles, this);
		fileList = (ListView) findViewById(R.id.fileList);
		fileList.setAdapter(adapter);

		rela1 = (RelativeLayout) findViewById(R.id.rela1);
		rela2 = (RelativeLayout) findViewById(R.id.rela2);
	}

	private void sendUI() {
		View send_layout = findViewById(R.id.send_layout);
		send_layout.setVisibility(View.VISIBLE);
		TextView send_sendmore = (TextView) findViewById(R.id.send_sendmore);
		TextView send_sure = (TextView) findViewById(R.id.send_sure);
		send_sendmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(SendUserActivity.this,
						StoreageFileSelectActivity.class);
				Bundle bundle = new Bundle();
				// Tells the picker this request comes from "send more".
				bundle.putString("type", "sendmore");
				intent.putExtras(bundle);
				startActivityForResult(intent, FILES);
			}
		});

		send_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the user inactive and moves the file index to the list size, past the last
				// item.
				socketuser.setActive(false);
				socketuser.setFileIndex(socketuser.getFileItems().size());
			}
		});
	}

	private void userUI() {
		CircleImageView userimg = (CircleImageView) findViewById(R.id.userimg);
		TextView username = (TextView) findViewById(R.id.username);
		username.setVisibility(View.VISIBLE);
		userimg.setVisibility(View.VISIBLE);

		// Drops the first four characters of the client name; a name shorter than four characters
		// throws.
		username.setText(socketuser.getClientName().substring(4));
		String savePath = socketuser.getSavePath();
		bitmapimg(userimg, savePath);
	}

	@Override
	public void finish() {
		detach();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// finish() has already detached; the screen below may have attached its own listener since.
		if (!isFinishing()) {
			detach();
		}
		super.onDestroy();
	}

	/**
	 * removeCallbacks drops the pending Connetrun, which ends its self-reposting loop.
	 */
	private void detach() {
		serverHandler = null;
		if (AppContextAttach.getInstance().server != null) {
			AppContextAttach.getInstance().server
					.setMessageHandler(null);
		}
		connethandler.removeCallbacks(connetrun);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FILES:
				// Copies the shared selection before clearing it, so the list passed to sendFiles
				// is not emptied by clear().
				List sendFileItems = new ArrayList();
				sendFileItems.addAll(AppContextAttach
						.getInstance().getSendFileItems());
				AppContextAttach.getInstance()
						.getSendFileItems().clear();
				long longsetsize = 0;
				// Sums the selected sizes. For example, files of 1000 and 2500 bytes give
				// longsetsize 3500.
				for (int i = 0; i < sendFileItems.size(); i++) {
					longsetsize += ((FileItem) sendFileItems.get(i))
							.getFileSize();
				}
				if (AppContextAttach.getInstance().server != null) {
					// The user is marked active again before the new batch is handed to the
					// server.
					socketuser.setActive(true);
					AppContextAttach.getInstance().server
							.sendFiles(socketuser, sendFileItems, null,
									longsetsize);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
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

		// Defaults to index 0 when no position is passed.
		int position = getIntent().getIntExtra("position", 0);
		socketuser = HotWifiServer.socketUsers
				.get(position);
		initUI();

		initServerHandler();
		// First tick after 1 s; Connetrun then repeats every 500 ms.
		connethandler.postDelayed(connetrun, 1000);
		initServerListener();// 添加消息监听

		// If progress already reads "file_success" or "100%", the finished summary is shown at
		// once, as the TRANSFER_FINISHED branch would show it.
		if (socketuser != null
				&& (socketuser.getProgressText().equals(
						"file_success") || socketuser
						.getProgressText().equals("100%"))) {
			rela1.setVisibility(View.VISIBLE);
			rela2.setVisibility(View.GONE);
			MagicTextView totalsize = (MagicTextView) findViewById(R.id.totalsize);
			TextView danwei = (TextView) findViewById(R.id.danwei);
			if (AppContextAttach.getInstance().server != null) {
				long fliesize = AppContextAttach.getInstance().server
						.getTotalSize();
				bytetosize(fliesize, totalsize, danwei);
			}
			adapter.notifyDataSetChanged();
		}

		userUI();
		sendUI();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including unhandled ones.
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
		/**
		 * Sends one tick and reschedules itself; only removeCallbacks in detach stops it.
		 */
		@Override
		public void run() {
			connethandler.sendEmptyMessage(1);
			connethandler.postDelayed(this, 500);

		}
	}

}
