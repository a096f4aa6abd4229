/*
 * Shows the devices connected to the hotspot server as avatar bubbles scattered over a square grid
 * centred on the screen, lets the user toggle each one as a file recipient, and then hands the
 * pending send list to the server. onCreate measures the screen, builds the occupancy grid in
 * initdate, and places a bubble for every entry already in HotWifiServer.clients. Later,
 * serverHandler, given to WifiHotManager, adds bubbles when a message with what 1 reports a higher
 * client index. The ready flag on each ClientTransfer is the state shared between the bubble taps
 * and the send button. The SoundPool is loaded at the end of onCreate and released in onDestroy.
 */
package com.norletor.ui.hotwifi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.hotwifi.ClientTransfer;
import com.norletor.core.hotwifi.HotWifiServer;
import com.norletor.core.hotwifi.WifiHotManager;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.hotwifi.library.RippleBackground;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.uvchip.files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * @Description:发送文件选择用户
 */
public class WifiMenFileActivity extends BaseSherlockActivity {

	private HotWifiServer server;
	private AppContext _context;
	private RippleBackground rippleBackground;
	private TextView textview;

	private String name;
	private String wifiname = "";
	/**
	 * Grid geometry: the cell size in pixels, and the number of cells per row (viewxnum) and per
	 * column (viewynum).
	 */
	private int screenWidth, screenHeigh, viewwidth, viewheigh, viewxnum,
			viewynum;
	/**
	 * Occupancy grid indexed [row][column], where 1 marks a cell that is taken or reserved and 0
	 * marks a free one.
	 */
	private int[][] viewarry;
	/**
	 * isOK sets this when it finds a free cell, and addview clears it before each probe; once a
	 * probe finds no free cell it stays false, and no later addview call places a bubble.
	 */
	private boolean flagfen = true;
	public List socketusers;
	private Handler serverHandler;
	public static Context context;
	SoundPool sp;
	/**
	 * Maps the sound keys 1 and 2 to the sample ids returned by SoundPool.load.
	 */
	HashMap spMap;

	// 气泡动画帧
	int[] imgids = { R.drawable.paoflang, R.drawable.paoflang2,
			R.drawable.paoflang3, R.drawable.paoflang4, R.drawable.paoflang5,
			R.drawable.paoflang6 };

	/**
	 * End index of the last adduser call, which is the number of clients already given a bubble.
	 */
	int usernum = 0;

	/**
	 * 添加用户
	 */
	final void adduser(int begin, int num) {
		// Stores num before adding views, so server messages only add clients beyond it; for
		// example, adduser(0, 3) places clients 0, 1 and 2.
		usernum = num;
		for (int userposition = begin; userposition < num; userposition++) {
			addview(userposition);
		}
	}

	private void addview(int userposition) {
		// 构建用户视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.wifi_menfile_user_item, null);
		// userposition must be below HotWifiServer.clients.size().
		final ClientTransfer clientTransfer = HotWifiServer.clients
				.get(userposition);
		TextView textview = (TextView) view.findViewById(R.id.item_yijia);
		CircleImageView imageview = (CircleImageView) view
				.findViewById(R.id.rb_item_img);
		bitmapimg(imageview, clientTransfer.getSavePath());
		final RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.item_bt_im);
		final TextView textmsg = (TextView) view.findViewById(R.id.item_bt_msg);
		textmsg.setText(R.string.sendmsg);
		final ImageView imagepao = (ImageView) view
				.findViewById(R.id.bt_image_pao);
		// Drops the first four characters of the client name, so the name must have at least four
		// characters.
		textview.setText(clientTransfer.getClientName().substring(4));

		// 定义动画活动
		final Handler paohandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (msg.arg1 < imgids.length)
						imagepao.setImageResource(imgids[msg.arg1]);
					else {// 结束
						imagepao.setVisibility(View.GONE);
						layout.setClickable(true);
						textmsg.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		// 根据点击判断连接用户信息
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap marks the client ready and shows the selection bubble with sound
				// 1; the next tap clears it, plays sound 2 with loop 1 (twice), and starts the
				// burst animation.
				if (!clientTransfer.isReady()) {
					playSound(1, 0);
					clientTransfer.setReady(true);
					imagepao.setImageResource(R.drawable.paoooo);
					imagepao.setVisibility(View.VISIBLE);
					textmsg.setVisibility(View.GONE);
				} else {
					clientTransfer.setReady(false);
					playSound(2, 1);
					// Posts one message every 100 ms: counts 0 to 5 show frames, 6 ends the
					// animation, and 7 fails the check, which stops the loop after about 700 ms.
					paohandler.postDelayed(new Runnable() {
						private int count = 0;

						@Override
						public void run() {
							Message message = new Message();
							message.arg1 = count++;
							message.what = 1;
							if (message.arg1 <= imgids.length) {
								paohandler.sendMessage(message);
								paohandler.postDelayed(this, 100);
							}
						}
					}, 100);
					// Stays unclickable until the end message restores it, so taps during the
					// burst are ignored.
					layout.setClickable(false);
				}
			}

		});

		// 循环判断生成位置
		int j = 0;
		int i = 0;
		boolean flagkenpaodont = false;
		// Probes random cells until one is claimed, or until a probe reports no free cell left.
		while (!flagkenpaodont && flagfen) {
			j = new Random().nextInt(viewxnum);
			i = new Random().nextInt(viewynum);
			flagfen = false;
			flagkenpaodont = isOK(j, i);
		}
		if (flagfen) {
			// Centres the leftover width and places the square grid (screenWidth on each side)
			// vertically centred, raised by half a cell. With width 1080, height 1920 and cell
			// 285: left = 112 + j*285, top = 390 + i*285.
			int marginleft = screenWidth % viewwidth / 2 + j * viewwidth;
			int margintop = screenHeigh / 2 - screenWidth / 2 + screenWidth
					% viewwidth / 2 + i * viewheigh - viewheigh / 2;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					viewwidth, viewheigh);
			params.topMargin = margintop;
			params.leftMargin = marginleft;
			rippleBackground.addView(view, params);

			// 出现动画
			foundDevice(view);
		}
	}

	/**
	 * A null path loads the logged-in user's avatar through ImageLoaderManager; otherwise the file
	 * is decoded only when external storage is mounted and the file exists; any miss falls back to
	 * R.drawable.avatar.
	 */
	private void bitmapimg(CircleImageView imageView, String path) {
		// 加入头像显示
		Bitmap mBitmap = null;

		if (path == null) {
			// 网络头像
			mBitmap = ImageLoaderManager.getInstance().loadBitmap(
					LoginUtil.getEncodedLoginUid());
		} else {// 使用本地头像
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (new File(path).exists()) {
					mBitmap = BitmapFactory.decodeFile(path);
				}

			}
		}
		if (mBitmap == null) {
			mBitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.avatar);
		}

		imageView.setImageBitmap(mBitmap);
	}

	/**
	 * Pops the view from zero to 120% and back to full size over 400 ms.
	 */
	private void foundDevice(View view) {
		// 查找到设备
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "ScaleX",
				0f, 1.2f, 1f);
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "ScaleY",
				0f, 1.2f, 1f);
		animatorList.add(scaleYAnimator);
		animatorSet.playTogether(animatorList);
		animatorSet.start();
	}

	/**
	 * Shared by both navigation clicks; setClass replaces the target each time.
	 */
	Intent intent = new Intent();

	// 处理 server 新用户加入
	private void initServerHandler() {
		serverHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					int number = msg.arg1;

					// arg1 is taken as the index of the newest client; with usernum 2 and arg1 4,
					// adduser(2, 5) adds clients 2, 3 and 4, and an arg1 below usernum is ignored.
					if (usernum - 1 < number) {
						adduser(usernum, number + 1);
					}
				}
			};
		};
	}

	private void initUI() { // 初始化显示页面
		findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
		Button okbt = (Button) findViewById(R.id.file_next_btn);
		okbt.setVisibility(View.VISIBLE);
		TextView textname = (TextView) findViewById(R.id.text_fileitem_name);
		TextView textdesc = (TextView) findViewById(R.id.text_fileitem_desc);
		textname.setText(R.string.now_select_friend);
		textdesc.setText(R.string.selectok_send_file);
		okbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean readyb = false;
				// Sending goes ahead if at least one client is ready.
				for(int i=0;i<HotWifiServer.clients.size();i++)
				{
					ClientTransfer clientTransfer=HotWifiServer.clients.get(i);
					if (clientTransfer.isReady()) {
						readyb = true;
					}
				}
				
				if (readyb) {

					// Copies the pending items before clearing the shared list, then totals their
					// sizes for the server.
					List sendFiles = new ArrayList();
					sendFiles.addAll(AppContextAttach.getInstance()
							.getSendFileItems());
					AppContextAttach.getInstance().getSendFileItems().clear();
					long filesSize = 0;
					for (int i = 0, j = sendFiles.size(); i < j; i++) {
						FileItem item = (FileItem) sendFiles.get(i);
						filesSize += item.getFileSize();
					}
					if (AppContextAttach.getInstance().server != null) {
						AppContextAttach.getInstance().server.sendFiles(
								sendFiles, filesSize, null);
					}
					intent.setClass(WifiMenFileActivity.this,
							WifiSendFileActivity.class);
					startActivity(intent);

				} else {
					ToastUtil.show(WifiMenFileActivity.this, "邀请好友加入,选择用户发送");
				}
			}
		});
	}

	private void initdate() {
		float density = this.getResources().getDisplayMetrics().density;
		// 95 dp in pixels, rounded; at density 3 this gives 285.
		viewwidth = (int) (95 * density + 0.5f);
		viewheigh = (int) (95 * density + 0.5f);
		viewxnum = screenWidth / viewwidth;
		// Both counts come from screenWidth, so the grid covers a square area.
		viewynum = screenWidth / viewheigh;
		viewarry = new int[viewynum][viewxnum];
		// Reserves the centre cells behind the middle avatar: one cell when both counts are odd,
		// otherwise the two or four cells around the centre. For example, 4 rows by 3 columns
		// reserves [1][1] and [2][1].
		if (viewynum * viewxnum % 2 == 0) {// 不采用中心尽量四周
			if (viewynum % 2 == 0 && viewxnum % 2 != 0)// y+1
			{
				viewarry[viewynum / 2][(viewxnum - 1) / 2] = 1;
				viewarry[viewynum / 2 - 1][(viewxnum - 1) / 2] = 1;
			} else if (viewynum % 2 != 0 && viewxnum % 2 == 0) {// x+1
				viewarry[(viewynum - 1) / 2][viewxnum / 2] = 1;
				viewarry[(viewynum - 1) / 2][viewxnum / 2 - 1] = 1;
			} else if (viewynum % 2 == 0 && viewxnum % 2 == 0) {// xy（0，0）
				viewarry[viewynum / 2][viewxnum / 2] = 1;
				viewarry[viewynum / 2][viewxnum / 2 - 1] = 1;
				viewarry[viewynum / 2 - 1][viewxnum / 2] = 1;
				viewarry[viewynum / 2 - 1][viewxnum / 2 - 1] = 1;
			}
		} else
			// 采用中心
			viewarry[(viewynum - 1) / 2][(viewxnum - 1) / 2] = 1;
	}

	/**
	 * First scans for any free cell and records the result in flagfen, then claims cell (yy, xx)
	 * if it is free; xx is the column, yy the row, and the result says whether the cell was
	 * claimed.
	 */
	private boolean isOK(int xx, int yy) { // X增大数组增大Y增大数组增大
		boolean flag = false;
		for (int i = 0; i < viewxnum; i++) {
			for (int j = 0; j < viewynum; j++) {
				if (viewarry[j][i] == 0) {
					flagfen = true;
				}
			}
		}
		if (viewarry[yy][xx] != 1) {
			viewarry[yy][xx] = 1;
			flag = true;
		}
		return flag;
	}

	/**
	 * Colours the prefix dark grey and the network name blue.
	 */
	private void setnetname(TextView textView) {// 自定义文字颜色
		String string = "当前所在网络:\n";
		String name = wifiname;
		SpannableStringBuilder style = new SpannableStringBuilder(string + name);
		ForegroundColorSpan one = new ForegroundColorSpan(
				Color.rgb(53, 53, 53));
		ForegroundColorSpan two = new ForegroundColorSpan(Color.rgb(38, 153,
				198));
		style.setSpan(one, 0, string.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(two, string.length(), string.length() + name.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(style);
	}

	@Override
	public void finish() {
		WifiHotManager.destroy();
		serverHandler = null;
		super.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_wificonnectmodel);

		// Must run before WifiHotManager.getInstance below, which receives serverHandler.
		initServerHandler();

		// 初始化名字
		_context = (AppContext) getApplication();
		name = AppContextAttachForStart.getInstance().getLoginInfo(_context)
				.getName();

		// 初始化wifi
		wifiname = "LYY-" + LoginUtil.getLoginAccount();

		// 初始化客户端
		socketusers = HotWifiServer.clients;

		// 初始化布局
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		rippleBackground = (RippleBackground) findViewById(R.id.content);
		rippleBackground.startRippleAnimation();
		// Must run before adduser, which reads the grid sizes and viewarry.
		initdate();
		bitmapimg((CircleImageView) findViewById(R.id.rb_middleact_img), null);

		initUI();
		adduser(0, socketusers.size());

		// 初始化server
		WifiHotManager.getInstance(getApplicationContext(), serverHandler);

		// 初始化wifi名字
		textview = (TextView) findViewById(R.id.rb_middleact_wifiname);
		textview.setVisibility(View.VISIBLE);
		setnetname(textview);

		// 返回与历史记录按钮
		LinearLayout layout = (LinearLayout) findViewById(R.id.back);
		TextView textView = (TextView) findViewById(R.id.ok_text);
		ImageView otherimage = (ImageView) findViewById(R.id.otherimage);
		textView.setText(R.string.back);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		otherimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(WifiMenFileActivity.this,
						WifiHostryActivity.class);
				startActivity(intent);
			}
		});

		// 加载音效
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap();
		spMap.put(1, sp.load(this, R.raw.paogo, 1));
		spMap.put(2, sp.load(this, R.raw.paock, 1));
	}

	@Override
	protected void onDestroy() {
		if (sp != null) {
			sp.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press without repeat finishes the screen; true is returned for every key, so all
		// key events are consumed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Log.i("SendFileActivity", "into onBackPressed()");
			finish();
			Log.i("SendFileActivity", "out onBackPressed()");
		}
		return true;
	}

	private static final String TAG = "SendFileActivity";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	// 声音播放
	public void playSound(int i, int loop) {
		AudioManager am = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumns = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumn = am.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioMaxVolumns;
		sp.play((Integer) spMap.get(i), volumn, volumn, 1, loop, 1);
	}

	
}
