/*
 * Joins the hotspot picked by index from the shared scan list, then waits on a 300 ms animation
 * tick before opening a socket client to the network's DHCP server address. connethandler counts
 * ticks in coutimg: tick 3 starts the client, and after tick 40 the screen switches to its give-up
 * frames and shows the button. Socket callbacks reach clientHandler. A failure reconnects while
 * coutimg is under 40. The first message publishes the client and connector to AppContextAttach,
 * sends the user's name and avatar, and opens the receive screen. finish() stops the tick and
 * tears down the connector, releasing it only while flagnet is still true.
 */
package com.norletor.ui.hotwifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.core.hotwifi.MessageListener;
import com.norletor.core.hotwifi.SocketClient;
import com.norletor.core.hotwifi.WifiConnector;
import com.norletor.core.hotwifi.WifiEventListener;
import com.norletor.core.hotwifi.WifiOperation;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

//连接wifi
public class WifiConnectActivity extends BaseSherlockActivity implements
		WifiEventListener {

	static String TAG = "WifiConnectActivity";
	WifiConnector wifiHotM;
	WifiManager mWifimanager;
	SocketClient client;
	Handler clientHandler;
	String wifiname = "";
	/**
	 * Cleared on the first successful connection callback; nothing in this class reads it back.
	 */
	private boolean flagconne = true;
	/**
	 * Set by the socket listener: false on error, true on a received message.
	 */
	boolean connected;
	String name;  //用户名称
	String accout;
	String lianname;  //连接者的名称
	private ImageView imageconnt;
	private TextView  textconnt;
	private AppContext _context;   
	/**
	 * Index into HotWifiConstants.scanResults taken from the "wifinum" extra, 0 when absent.
	 */
	private int num;    //热点集合代表的位置
	/**
	 * Tick counter. It drives the animation and, through the under-40 check in clientHandler, also
	 * bounds the reconnect window.
	 */
	int coutimg = 0;   //刷新图片的次数
	int couttext = 0;   //刷新文字的次数
	/**
	 * One Intent object is reused for both navigations; each use only changes its target class.
	 */
	Intent intent = new Intent();
	Button button;
	
	//为 false 时退出不释放网络资源
	boolean flagnet=true;

	// 扫描结果回调
	@Override
	public void disPlayWifiScanResult(List wifiScans) {
	}

	// 连接结果回调
	@Override
	public boolean disPlayWifiConResult(boolean flag, WifiInfo wifiinfo) {
		if (flag) {
			if (flagconne) {
				flagconne = false;
			}
		}
		// The result is false on every path, whatever the flag.
		return false;
	}

	// 热点操作回调
	@Override
	public void operationByType(WifiOperation oper, String content) {
	}

	private Connetrun connetrun = new Connetrun();

	/**
	 * Reposts itself every 300 ms, so ticks keep arriving until finish() removes it.
	 */
	private class Connetrun implements Runnable {
		@Override
		public void run() {
			connethandler.sendEmptyMessage(1);
			connethandler.postDelayed(this, 300);
		}
	}

	public void finish() {
		// Cleared first so that socket callbacks arriving during teardown are dropped by their
		// null checks instead of restarting connects or navigation.
		clientHandler = null;
		wifiHotM.stopReceiving();
		wifiHotM.disconnect();
		connethandler.removeCallbacks(connetrun);
		// flagnet is false after a successful hand-off, so the connector the next screen gets from
		// AppContextAttach is not released here.
		if(flagnet&&wifiHotM!=null){
			wifiHotM.release();
		}
		super.finish();
	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.uvcx_uprogram_activity_for_component_for_connectwifi);

		imageconnt = (ImageView) findViewById(R.id.imageconnt);
		textconnt = (TextView) findViewById(R.id.tvconnt);
		initClientHandler();
		_context = (AppContext) getApplication();
		UserInfo userInfo = AppContextAttachForStart.getInstance().getLoginInfo(_context);
		name = userInfo.getName();
		accout = userInfo.getAccount();
		// Becomes the first field of the greeting sent to the peer, e.g. name "Anna" gives
		// "LYY-Anna".
		wifiname = "LYY"+ "-" + name;
		num = getIntent().getIntExtra("wifinum", 0);   //获取集合位置
		wifiHotM = WifiConnector.create(WifiConnectActivity.this, this);
		// 连接选中的热点
		if (HotWifiConstants.scanResults.size()>num) {
			// The connect only runs when num is in range; otherwise lianname stays null. For SSID
			// "LYY-Anna", substring(4) below leaves lianname "Anna".
			ScanResult scanres = (ScanResult) HotWifiConstants.scanResults.get(num);			
			wifiHotM.connectTo(scanres.SSID, HotWifiConstants.scanResults,HotWifiConstants.connectKey);
			// 去掉 "LYY-" 前缀
			lianname = scanres.SSID.substring(4);
		}
		// First tick after 500 ms, then every 300 ms, so tick 3 lands at about 1.1 s and tick 40
		// at about 12.2 s.
		connethandler.postDelayed(connetrun, 500);

		button = (Button) findViewById(R.id.button1);
		// Lets the user give up and go back to the hotspot list; the button is revealed only after
		// tick 40.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.setClass(WifiConnectActivity.this,
						WifiApAdminActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//wifi名称
		SocketClient.peerName = lianname;
		//myid
		SocketClient.userId = AppContextAttachForStart.getInstance().getLoginUid();
		// These static peer and user fields are set here, before tick 3 creates the client.
		// peerName is null if the index was out of range.
		SocketClient.myName = accout;
		
	}
	
	// 初始化客户端连接及其消息回调handle
		void initClient(String host) {
			// Port 8826 on the given host. Errors post what=0 and messages post what=1, with the
			// text in obj. Each post is skipped once finish() has nulled clientHandler.
			client = SocketClient.getInstance(host,8826, new MessageListener() {
				Message msg = null;
				@Override
				public void handlerErorMsg(String text) {
					connected = false;
					Log.d(TAG, "client 初始化失败！");
					msg = new Message();
					msg.obj = text;
					msg.what=0;
					if (clientHandler != null) {
						clientHandler.sendMessage(msg);
					}
				}

				// 处理接收成功的消息
				@Override
				public void handlerHotMsg(String text) {
					connected = true;
					Log.i(TAG, "client 初始化成功！");
					Message message = new Message();
					message.obj = text;
					message.what=1;
					if (clientHandler != null) {
						clientHandler.sendMessage(message);
					}
				}
			});
			client.connect();
		}

		// 注册消息管理器
		private void initClientHandler() {
			clientHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					Log.i(TAG, "into initClientHandler() handleMessage(Message msg)");
					//连接失败
					if(msg.what==0){
						//仍在等待期内则重新连接
						if(coutimg < 40){
							wifiHotM.setWifiEnabled(false);
							mWifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							// The server address is read again before each retry, so a retry
							// targets the network's current DHCP server.
							DhcpInfo dhcpInfo = mWifimanager.getDhcpInfo();
							// 将服务器的地址改成服务方的地址
							String host = intToIp(dhcpInfo.serverAddress);
							client.setHost(host);
							client.connect();
						}
					}else{
					// 保存数据
					AppContextAttach.getInstance().wifiHotM = wifiHotM;
					final String text = (String) msg.obj;					
					Log.i(TAG, "into initClientHandler() handleMessage(Message msg) text ="+text);
					
					saveData();
					//存头像
					String picname = Environment.getExternalStorageDirectory().getAbsolutePath()+"/lyy/nameimg/"+"lyy"+name+".png";
					// For name "Anna" and account "anna01" this is messagePrefix +
					// "LYY-Anna|anna01".
					String text1 = HotWifiConstants.messagePrefix + wifiname+"|"+accout;
					//头像文件
					Bitmap bitmap = ImageLoaderManager.getInstance().loadBitmap(LoginUtil.getEncodedLoginUid());
					try {
					if(bitmap!=null){
						File file = new File(picname);
						if(!file.exists()){
							ImageUtil.saveBitmap(picname, bitmap);							
						}
					}else{
						Bitmap bitmapinfo=BitmapFactory.decodeResource(getResources(), R.drawable.ic_default);
						ImageUtil.saveBitmap(picname, bitmapinfo);
					}
					} catch (IOException e) {
						// A write failure is only logged, and the message below still goes out
						// with this path.
						Log.e(TAG, "cannot save avatar " + picname, e);
					}
					
					// Goes through the holder's client, which saveData() just set to this
					// activity's client.
					AppContextAttach.getInstance().client.sendMessage(text1,picname);

					//跳转
					intent.setClass(WifiConnectActivity.this,WifiAcceptFileActivity.class);
					intent.putExtra("Wifiname", lianname);
					startActivity(intent);					
					// Keeps finish() from releasing the connector that WifiAcceptFileActivity
					// takes over.
					flagnet = false;
					finish();
					}
				}
			};
		}

	/**
	 * DhcpInfo keeps the first octet in the lowest byte. For example, 0x0101A8C0 becomes
	 * 192.168.1.1.
	 */
	final String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	Handler connethandler = new Handler() {
		// During the wait, only the first two frames alternate. After tick 40 the frames play
		// once, from index 1 through 11, then the last four (8 to 11) loop.
		int imgids [] = new int[]{R.drawable.frame01,R.drawable.frame07,R.drawable.frame08,R.drawable.frame09,
				R.drawable.frame10,R.drawable.frame11,R.drawable.frame12,R.drawable.frame013,R.drawable.frame14,
				R.drawable.i_connect01,R.drawable.i_connect02,R.drawable.i_connect03};
		
		int textids [] = new int[]{R.string.filea,R.string.files,R.string.filed,R.string.filef,
				R.string.fileg,R.string.fileh,R.string.filei,R.string.filej};
		
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				coutimg++;
				if (coutimg == 3) {
					//在发起端发起连接请求
					wifiHotM.setWifiEnabled(false);
					mWifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					DhcpInfo dhcpInfo = mWifimanager.getDhcpInfo();
					// 将服务器的地址改成服务方的地址
					String host = intToIp(dhcpInfo.serverAddress);
					initClient(host);
				}
				
				if (coutimg > 40) {
					button.setVisibility(View.VISIBLE);  //主动终止，提供按钮
					TextView v = (TextView)findViewById(R.id.tvconnt);
					v.setText(R.string.conn);
					// True from tick 52 on. Tick 52 gives 8+(52-40-12)%4 = 8, tick 55 gives 11 and
					// tick 56 wraps to 8. Ticks 41 to 51 show indices 1 to 11.
					if(coutimg - 40 > imgids.length -1){
						ImageView imgview = (ImageView)findViewById(R.id.imageconnt);
						imgview.setImageResource(imgids[8 + (coutimg - 40 - imgids.length)%4]);  //循环
					}else{
						ImageView imgview = (ImageView)findViewById(R.id.imageconnt);
						imgview.setImageResource(imgids[(coutimg - 40)%imgids.length]);  //循环
					}
				} else {
					ImageView imgview = (ImageView)findViewById(R.id.imageconnt);
					imgview.setImageResource(imgids[coutimg%2]);
					
					// Every sixth tick (about 1.8 s) the caption advances. couttext rises before
					// use, so tick 6 shows textids[1], and by tick 36 indices 1 to 6 have been
					// shown.
					if(coutimg%6==0){
						couttext++;
						TextView v = (TextView)findViewById(R.id.tvconnt);
						v.setText(textids[couttext%textids.length]);
					}
				}
			}
		}
	};
	
	//保存要用到的数据
	void saveData(){
		// Publishes the live client and connector through the AppContextAttach singleton so later
		// screens can use them after this activity finishes.
		Log.i(TAG, "into saveData()");
		// 保存数据
		AppContextAttach.getInstance().client = client;
		AppContextAttach.getInstance().wifiHotM = wifiHotM;
		Log.i(TAG, "out saveData() app client ="+AppContextAttach.getInstance().client);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, but only Home closes the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}
	
}
