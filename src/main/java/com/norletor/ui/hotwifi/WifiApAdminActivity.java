/*
 * Shows nearby Wi-Fi hotspots as bubbles scattered over a rippling background and sends a tapped
 * one to WifiConnectActivity. onCreate sizes a grid of cells from the screen, reserves its centre,
 * and starts a 0.5-second loop that asks the WifiConnector singleton to scan. The connector
 * reports back through disPlayWifiScanResult, which adds one bubble for each SSID not seen before.
 * Each bubble takes a random free grid cell and pops in with a scale animation. finish stops the
 * loop and, unless it is leaving for a connection, the connector; onDestroy releases the sound
 * pool.
 */
package com.norletor.ui.hotwifi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.core.hotwifi.WifiConnector;
import com.norletor.core.hotwifi.WifiEventListener;
import com.norletor.core.hotwifi.WifiOperation;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.hotwifi.library.RippleBackground;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * WIFI热点主界面
 *
 */
public class WifiApAdminActivity extends BaseSherlockActivity implements WifiEventListener {
	/**
	 * Static handle to the live instance. onDestroy clears it only while it still points at this
	 * activity, so a newer instance's value is kept.
	 */
	public static Context context;

	private AppContext _context;

	/**
	 * SSIDs that already have a bubble, used to skip repeats across scans. finish sets it to null
	 * so that late scan callbacks add nothing.
	 */
	private ArrayList scanresult = new ArrayList();// 接受扫描的结构的链表

	/**
	 * Latest scan list. Each bubble keeps the list that was current when it was made, because its
	 * index n points into that list.
	 */
	private List shownResults;// 当前添加微云时对应的扫描结果

	private String name;// 用户的帐号信息

	private String wifiname = "";// wifi热点显示的名称

	private static String TAG = "WifiApAdminActivity";
	// 扫描周围的热点 controller
	WifiConnector wifiHotM;

	// 页面跳转
	Intent intent = new Intent();

	private int viewwidth;// 微云的宽度

	private int viewheigh;// 微云的高度

	private int viewxnum;// 微云在 X轴上的个数

	private int viewynum;// 微云在 Y轴上的个数

	private int[][] viewarry;// 微云的布局空间，0：表示可以放置微云的空间，1：表示放置了微云的空间

	private int screenWidth;// 展示微云的区域的宽

	private Bitmap bitmap;// 用于存储截图的

	private int screenHeigh;// 展示微云的区域的高

	private RippleBackground rippleBackground;// 动态的绘制区域

	/**
	 * True while the grid may still have a free cell. Once a placement attempt finds none, it
	 * stays false and later bubbles are dropped.
	 */
	private boolean flagfen = true;

	/**
	 * Tells finish whether to stop the connector. It is cleared when a bubble opens
	 * WifiConnectActivity.
	 */
	boolean flagnet = true;

	SoundPool sp;// 声音池
	/**
	 * Maps the keys 1 and 2 used by playSound to the sound IDs returned by SoundPool.load.
	 */
	HashMap spMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "into onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotwifi_mainactivity);
		context = this;
		_context = (AppContext) getApplication();
		name = AppContextAttachForStart.getInstance().getLoginInfo(_context).getAccount();
		wifiname = "LYY-" + name;

		Log.i(TAG, "out onCreate()");

		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辩率
		// These must be set before initdate runs, since it divides them by the cell size.
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

		// --1-- 动态加载绘制微云按钮的区域
		rippleBackground = (RippleBackground) findViewById(R.id.content);
		rippleBackground.startRippleAnimation();
		initdate();// 初始化显示的数据类型

		// 启动扫描操作
		wifiHotM = WifiConnector.getInstance(WifiApAdminActivity.this, this);
		wifiHotM.setEnabled(true);
		// Scanrun reposts itself every 0.5 s from then on, until finish removes it.
		scanhandler.postDelayed(scanrun, 500);// 延迟0.5秒启动扫描
		// 加载头像信息
		CircleImageView circleImageView = (CircleImageView) findViewById(R.id.cir_hotwifi);
		bitmapimg(circleImageView);

		TextView scanstext = (TextView) findViewById(R.id.tv_scan);
		TextView scandtextmsg = (TextView) findViewById(R.id.tv_scan_msg);
		scanstext.setText(R.string.today_nearby_wifi);
		scandtextmsg.setText(R.string.can_get_SoundWave);
		View wifi_scan_line = findViewById(R.id.wifi_scan_line);

		wifi_scan_line.setVisibility(View.VISIBLE);

		//底部动作按钮
		LinearLayout back = (LinearLayout) findViewById(R.id.llBottomHome);
		TextView txtBottom = (TextView) findViewById(R.id.tv_home_jksc);
		ImageView img = (ImageView) findViewById(R.id.ivl_bottom);
		txtBottom.setText(R.string.my_wifi);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the overridden finish, so the scan loop and the connector are
				// stopped too.
				WifiApAdminActivity.this.finish();
			}
		});
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(WifiApAdminActivity.this,
						com.norletor.ui.hotwifi.WifiHostryActivity.class);
				startActivity(intent);
			}
		});

		// 处理声音
		// 定义SoundPool对象
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap();
		spMap.put(1, sp.load(this, R.raw.wifisend, 1));
		spMap.put(2, sp.load(this, R.raw.wifiget, 1));

	}

	// 加载自己的头像，没有时使用默认头像
	private void bitmapimg(CircleImageView circleImageView) {
		// 1.0 获取自己的头像图片
		Bitmap temBitmap = ImageLoaderManager.getInstance().loadBitmap(
				LoginUtil.getEncodedLoginUid());
		// Falls back to the bundled default icon when the loader has no avatar bitmap.
		if (temBitmap == null) {
			temBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.xdefaulticon);
		}
		circleImageView.setImageBitmap(temBitmap);
	}

	/**
	 * Splits the display into square cells of 95 dp and marks the centre cells as taken, so random
	 * placement never uses them. For example, density 2 gives (int)(95*2+0.5) = 190 px cells; a
	 * 1080 px wide screen then gives 1080/190 = 5 cells each way. Since 25 is odd, only [2][2] is
	 * marked.
	 */
	private void initdate() {
		float density = getResources().getDisplayMetrics().density;
		viewwidth = (int) (95 * density + 0.5f);
		viewheigh = (int) (95 * density + 0.5f);

		viewxnum = screenWidth / viewwidth;// 微云在X轴上的个数
		viewynum = screenWidth / viewheigh;// 微云在Y轴上的个数

		// Indexed as [y][x], one row per vertical cell.
		viewarry = new int[viewynum][viewxnum];

		// With an even total, the two or four cells around the middle are reserved. For example,
		// 800 px at density 2 gives 4 by 4, so [2][2], [2][1], [1][2] and [1][1] are marked.
		if (viewynum * viewxnum % 2 == 0) { // 如果总数为偶数的时候
			if (viewynum % 2 == 0 && viewxnum % 2 != 0) {
				viewarry[viewynum / 2][(viewxnum - 1) / 2] = 1;
				viewarry[viewynum / 2 - 1][(viewxnum - 1) / 2] = 1;
			} else if (viewynum % 2 != 0 && viewxnum % 2 == 0) {
				viewarry[(viewynum - 1) / 2][viewxnum / 2] = 1;
				viewarry[(viewynum - 1) / 2][viewxnum / 2 - 1] = 1;
			} else if (viewynum % 2 == 0 && viewxnum % 2 == 0) {
				viewarry[viewynum / 2][viewxnum / 2] = 1;
				viewarry[viewynum / 2][viewxnum / 2 - 1] = 1;
				viewarry[viewynum / 2 - 1][viewxnum / 2] = 1;
				viewarry[viewynum / 2 - 1][viewxnum / 2 - 1] = 1;
			}
		} else {
			viewarry[(viewynum - 1) / 2][(viewxnum - 1) / 2] = 1;
		}
	}

	private Scanrun scanrun = new Scanrun();

	// 每0.5秒触发一次扫描
	class Scanrun implements Runnable {
		@Override
		public void run() {
			// The scan runs through the handler, on the thread that created the activity.
			// Reposting keeps a fixed 0.5 s cadence.
			scanhandler.sendEmptyMessage(1);
			scanhandler.postDelayed(this, 500);
		}

	}

	Handler scanhandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				wifiHotM.scanWifi(WifiApAdminActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void finish() {
		// Without this, Scanrun would keep reposting itself and scanning after the activity has
		// finished.
		WifiApAdminActivity.this.scanhandler.removeCallbacks(scanrun);
		// Once this is null, disPlayWifiScanResult stops adding bubbles and stops updating the
		// shared scan list.
		scanresult = null;
		// The connector is left running when a bubble has just opened WifiConnectActivity, which
		// clears flagnet.
		if (flagnet) {
			if (wifiHotM != null) {
				wifiHotM.stop(); // 停止业务
			}

		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (sp != null) {
			sp.release();
		}
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	// 向布局控件添加由服务回调的数据
	// String wi:扫描到的热点名称
	private void addview(final String wi, final int n) {
		// The first bubble replaces the scanning line.
		findViewById(R.id.wifi_scan_line).setVisibility(View.GONE);
		View view = LayoutInflater.from(this).inflate(
				R.layout.hotwifi_viewstyle, null);

		// 获取控件化
		TextView name = (TextView) view.findViewById(R.id.hotwifi_name);
		CircleImageView img = (CircleImageView) view
				.findViewById(R.id.hotwifi_iv_Avatar);
		RelativeLayout linearhotwif = (RelativeLayout) view
				.findViewById(R.id.iv_hotwife_img);
		final ImageView pao = (ImageView) view.findViewById(R.id.pao);
		// Captured now because shownResults is replaced on every scan, while n indexes this
		// particular list.
		final List results = shownResults;

		// Drops the first four characters, the length of the "LYY-" prefix built in onCreate. An
		// SSID shorter than four characters is shown whole.
		name.setText(wi.length() >= 4 ? wi.substring(4) : wi); // 这里进行字符串截取，只截取后面的用户iD信息

		final TextView textView = (TextView) view
				.findViewById(R.id.txt_hotwifi_msg);
		textView.setText(R.string.hotwife_send);

		img.setImageResource(R.drawable.xdefaulticon);

		linearhotwif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Plays the key-1 sound once, with a loop count of 0.
				playSound(1, 0);
				pao.setBackgroundResource(R.drawable.state_demo);
				pao.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				intent.setClass(WifiApAdminActivity.this,
						com.norletor.ui.hotwifi.WifiConnectActivity.class);
				// Hands the next screen this bubble's scan list, with its index under "wifinum".
				HotWifiConstants.scanResults = results;
				intent.putExtra("wifinum", n);
				startActivity(intent);
				// Must be cleared before finish runs, so that finish does not stop the connector.
				flagnet = false;
				finish();
			}
		});
		int xnum = 0, ynum = 0;// 微云的随机的位置坐标点

		// 进行每一个微云布局的x 和y 值的确定
		boolean placed = false;
		// Retries random cells until isOK claims a free one. Each try first clears flagfen, and
		// isOK sets it back only if some cell was free, so a full grid ends the loop.
		while (!placed && flagfen) {
			xnum = new Random().nextInt(viewxnum); // 生成随机的x轴的布局位置
			ynum = new Random().nextInt(viewynum); // 生成随机的y轴的布局位置
			flagfen = false;
			placed = isOK(xnum, ynum);
		}

		// Still true here only after a successful claim. With a full grid it is false, and the
		// inflated view is discarded.
		if (flagfen) {
			// 这个地方时在自定义view上进行添加，但是定义的时候只能指定绝对坐标点，所以在实际布局viewg的时候需要添加尺寸信息
			// 表示微云在布局中distanceUp
			RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(viewwidth, viewheigh);
			// Splits the leftover width evenly on both sides. For example, 1080 px with 190 px
			// cells leaves 130 px, so columns start at 65 px and column 2 sits at 2*190+65 = 445.
			int left = xnum * viewwidth + (screenWidth % viewwidth) / 2; // 微云的布局x轴上的具体分辩率

			// the grid is a square of screenWidth centered vertically on the screen
			int distanceUp = (screenHeigh / 2) - (screenWidth / 2) + (screenWidth % viewwidth) / 2;

			// Shifts each row up by half a cell. For example, a 1920 px tall screen with the
			// numbers above gives distanceUp = 960-540+65 = 485, so row 1 lands at 485+190-95 =
			// 580.
			int top = distanceUp + ynum * viewheigh - viewheigh / 2;

			parm.topMargin = top;
			parm.leftMargin = left;

			// 在动态布局的微云上进行添加数据
			rippleBackground.addView(view, parm);
			foundDevice(view); // 启动微云动画

		}
	}

	// 判断微云的布局是否合法,也就是微云之间是互不重叠
	private boolean isOK(int x, int y) {
		// Scans the whole grid for any free cell to set flagfen, then claims (x, y) if that cell
		// is free, returning true only on a claim. The free-cell check runs before the claim, so
		// taking the last free cell still leaves flagfen true; the next call then finds none.
		boolean flag = false;
		for (int i = 0; i < viewxnum; i++) {
			for (int j = 0; j < viewynum; j++) {
				if (viewarry[j][i] == 0) {
					flagfen = true;
				}
			}
		}
		// viewarry is indexed as [y][x]
		if (viewarry[y][x] != 1) {
			viewarry[y][x] = 1;
			flag = true;
		}
		return flag;
	}

	// 绘制微云动画
	private void foundDevice(View targetView) {
		// Pops the bubble in over 400 ms: both axes grow from 0 to 1.2, then settle at 1.
		AnimatorSet animatorSet = new AnimatorSet();
		int duration = 400;
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		List<Animator> animatorList = new ArrayList<Animator>();

		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView,
				"ScaleX", 0f, 1.2f, 1f);
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView,
				"ScaleY", 0f, 1.2f, 1f);
		animatorList.add(scaleYAnimator);

		animatorSet.playTogether(animatorList);
		animatorSet.start();

	}

	// wifi扫描的回调函数
	@Override
	public void disPlayWifiScanResult(List desult) {
		Log.i(TAG, "into 扫描结果回调函数");
		if (scanresult != null) {
			// The shared list is updated only until finish nulls scanresult.
			HotWifiConstants.scanResults = desult;
		}
		shownResults = desult;
		// The connector is told the scan is done before the results are processed.
		wifiHotM.finishScan();
		// 数据的处理，处理完成后调用数据的添加进行UI的更新
		for (int i = 0; i < desult.size(); i++) {
			if (scanresult != null) {
				if (scanresult.size() != 0) {
					boolean re = true;
					for (int j = 0; j < scanresult.size(); j++) {
						if (((String) scanresult.get(j))
								.equals(((ScanResult) desult.get(i)).SSID)) {
							re = false;
						}
					}
					if (re) {
						scanresult.add(((ScanResult) desult.get(i)).SSID);
						addview(((ScanResult) desult.get(i)).SSID, i);
					}
				} else {
					scanresult.add(((ScanResult) desult.get(i)).SSID);
					addview(((ScanResult) desult.get(i)).SSID, i);
				}
			}
		}
		Log.i(TAG, "out 热点扫描结果 ： = " + desult);

	}

	@Override
	public boolean disPlayWifiConResult(boolean tag, WifiInfo wifiInfo) {
		// Connection results are ignored here, always returning false.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// title bar点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Consumes every title-bar item without acting on it.
		return true;
	}

	// wifi的操作
	@Override
	public void operationByType(WifiOperation type, String str) {
		Log.i(TAG, "into operationByType！type = " + type);
		if (type == WifiOperation.CONNECT) {
			// Connects to str using the shared scan list and password from HotWifiConstants.
			wifiHotM.connect(str, HotWifiConstants.scanResults, HotWifiConstants.password);
		} else if (type == WifiOperation.SCAN) {
			wifiHotM.scanWifi(WifiApAdminActivity.this);
		}
		Log.i(TAG, "out operationByType！");
	}

	// 将截图保存到指定路径

	private void restosd(String path) {
		// Writes bitmap to path as a PNG at quality 100. Any exception is swallowed, so the caller
		// gets no sign of failure.
		try {
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Plays the sound under key 1 or 2 at the music stream's current loudness, for example 7 of 15
	 * gives about 0.47 on both channels. number is the count of extra loops, and -1 loops forever.
	 * Other keys have no sound ID in spMap.
	 */
	public void playSound(int sound, int number) {
		// 使用SoundPool播放声音
		AudioManager am = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// 返回当前Activity此时的声音量
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = volumnCurrent / audioMaxVolumn;
		// 第一个参数为声音ID(soundID)
		// 第二个和第三个参数为左右声道的音量 - 左右声道音量的范围是0.0-1.0
		// 第四个参数为优先级
		// 第五个参数为是否循环播放：0为不循环播放，-1为循环播放
		// 第六个参数为速率，速率最低0.5最高为2，1代表正常速度
		sp.play((Integer) spMap.get(sound), volumnRatio, // 左声道音量
				volumnRatio, // 右声道音量
				1, // 优先级，0为最低
				number, // 循环次数，0无不循环，-1无永远循环
				1); // 回放速度，该值在0.5-2.0之间，1为正常速度
	}
}
