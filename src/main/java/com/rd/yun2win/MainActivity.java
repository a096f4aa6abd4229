/*
 * Hosts the main tabbed screen: a four-page ViewPager with a matching bottom button bar, a top
 * bar, a left sliding menu and several popup menus. onCreate sets up the sliding menu and layout,
 * then about 100 ms later initForTime builds the pages and bars. About a second after that, init
 * starts push, the login check and alarm rescheduling. A separate looper thread accepts
 * network-state messages through the static sendHandler and forwards them to handlerRefresh, which
 * shows or hides the notice bar on the main thread. Page changes, button taps and the back key all
 * feed into setMenuSelected and setDefaultModu, which keep the bottom buttons and top bar in step
 * with the current page.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.capricorn.ArcMenu.MenuListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norletor.core.cloudnote.omniotes.util.StatusBarUtil;
import com.norletor.core.contact.model.ActivityResult;
import com.norletor.core.contact.model.ContactCallback;
import com.norletor.core.contact.model.ContactItem;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.cloudnote.ListNoteActivity;
import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.discover.fragment.DiscoverFragment;
import com.norletor.ui.hotwifi.WifiMakeFileActivity;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.loginRegister.ResetPwdActivity;
import com.norletor.ui.main.fragment.CommunicationFragment;
import com.norletor.ui.main.fragment.ContactsFragment;
import com.norletor.ui.main.fragment.MainFragment;
import com.norletor.ui.main.fragment.QunsForFileFragment;
import com.norletor.ui.news.NewsProgramaActivity;
import com.norletor.ui.news.fragment.NewsMainFragment;
import com.norletor.util.ActivityLauncher;
import com.norletor.util.ActivityTracker;
import com.norletor.util.Executable;
import com.norletor.util.PrefsUtil;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSlidingFragmentActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageAlarmScheduler;
import com.rd.common.MessageUtils;
import com.rd.common.RequestCodes;
import com.rd.common.UpdateManager;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.calendarevent.CalendarEventAlarmService;
import com.rd.widget.calendarevent.CalendarEventListActivity;
import com.rd.widget.contactor.AddContactorActivity;
import com.rd.widget.contactor.ContactorRelativesActivity;
import com.rd.widget.contactor.ContactorView;
import com.rd.widget.contactor.MessageAlarmService;
import com.rd.widget.contactor.QunActivity;
import com.rd.widget.contactor.QunCreateActivity;
import com.rd.widget.contactor.QunNameActivity;
import com.rd.widget.conversation.PushService;
import com.rd.widget.mainMenu.MainLeftMenu;
import com.rd.widget.searchdialog.ActivityMenuDialog;
import com.rd.widget.searchdialog.MySearchDialog;
import com.rd.widget.view.ImageObtainDialog;
import com.rd.widget.visitingCard.utils.CardCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for the bottom buttons and top bar, and as the page-change
 * listener for mViewPager.
 */
public class MainActivity extends BaseSlidingFragmentActivity implements
		OnPageChangeListener, OnClickListener {

	/**
	 * Application object cast in onCreate; used as the Context for preferences, inflaters, dialogs
	 * and API calls.
	 */
	AppContext _context;
	/**
	 * Handler for login-check results, created lazily on the first checkIsLogined call and reused
	 * after that.
	 */
	Handler _hander;
	
	
	/**
	 * The bottom buttons are not in tab order: menu1 shows page 0, menu4 page 1, menu3 page 2 and
	 * menu2 page 3, as initMenu and menuClick map them.
	 */
	private Button menu1, menu2, menu3, menu4;// 底部菜单栏
	private ImageView moreMenu;
	

	/** 顶部菜单栏 */
	private View defaultView, deleteView, homeView, seachView, moreView;
	private ViewPager mViewPager;
	private MySearchDialog _search_dialog;
	private MainLeftMenu leftMenu;
	private NewsMainFragment newsFragment;
	/**
	 * Notice bar under the top bar, driven only through handlerRefresh; tapping it opens the
	 * system Settings screen.
	 */
	LinearLayout ll_notice_net;
	TextView tv_notice_net;
	/**
	 * notice_1 is shown for network state 0 (and kept, though hidden, for state 1); notice_2 is
	 * shown for state 2.
	 */
	String notice_1 = "世界上最遥远的距离就是没网。检查设置";
	String notice_2 = "   正在连接服务器...";

	/**
	 * Main-thread handler fed by NetWorkThread. Message what=1 carries a state in arg1: 0 shows
	 * the bar with notice_1, 1 hides it, and 2 shows it with notice_2. Any other arg1 leaves the
	 * bar as it is.
	 */
	Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) { //消息处理
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(msg.arg1==0){
					tv_notice_net.setText(notice_1);
					ll_notice_net.setVisibility(View.VISIBLE);
				}else if(msg.arg1==1){
					tv_notice_net.setText(notice_1);
					ll_notice_net.setVisibility(View.GONE);
				}else if(msg.arg1==2){
					tv_notice_net.setText(notice_2);
					ll_notice_net.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

	};

	/**
	 * Runs ApiClient.login_check on the TaskExecutor thread and posts the boolean back with
	 * arg1=1. A false result opens LoginActivity and finishes this activity. Exceptions on either
	 * side are swallowed, so a failed check leaves the user on this screen.
	 */
	private void checkIsLogined() {
		if (_hander == null) {
			// The else branch shows msg.obj as a toast for any arg1 other than 1; the worker below
			// only ever sends arg1=1.
			_hander = new Handler() {
		
		    	 @Override
		         public void handleMessage(Message msg) {
		    		try {
		    			if (msg.arg1 == 1) {
							if ((Boolean) msg.obj == false) {
								startActivity(new Intent(_context,LoginActivity.class));
								finish();
							}
						} else {
							MessageUtils.showToast(_context, (String) msg.obj);
						}
					} catch (Exception e) {
					}
		        } 
		    }; 
		}
		TaskExecutor _exe = TaskExecutor.getInstance();
		_exe.execute(new Runnable() {

			@Override
			public void run() {
				try {
				// Network call; it must stay off the main thread, which is why it runs inside the
				// executor.
				boolean result = ApiClient.login_check(_context);
				
			    Message msg = Message.obtain(); 
			    msg.arg1 = 1;
			    msg.obj = result;
			    _hander.sendMessage(msg);   
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Deferred startup run from initForTime about one second after the pages exist. It saves the
	 * push client id under "clientID" in the "LyyPushService" preferences and starts PushService
	 * before anything else. The update check, login check, alarm rescheduling and reset-password
	 * hand-off are skipped when the launch came from a shortcut ("gohome" extra).
	 */
	final void init() {
		boolean isShortCut = getIntent().getBooleanExtra("gohome", false);
		String clientId = AppContextAttachForStart.getInstance().getLoginInfo(_context).getClientId();
		// commit() writes synchronously, so the client id is stored before PushService.actionStart
		// runs on the next line.
		getSharedPreferences("LyyPushService", Context.MODE_PRIVATE).edit()
						.putString("clientID", clientId).commit();
		PushService.actionStart(getApplicationContext());
		if (!isShortCut) {
			if (AppContextAttach.getInstance().isCheckUp(_context)) {
				UpdateManager.getInstance().checkUpdate(MainActivity.this,false);
			}
			checkIsLogined();
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("userid", AppContextAttachForStart.getInstance().getLoginUid());
			 ActivityManager am=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		     // Looks at up to 100 running services; each alarm service found running among them
		     // has its schedule set up again through MessageAlarmScheduler.
		     List<ActivityManager.RunningServiceInfo> my_list=am.getRunningServices(100);
		     for(int i=0;i<my_list.size();++i)
		     {
		         if(my_list.get(i).service.getClassName().equals("com.rd.widget.calendarevent.CalendarEventAlarmService"))
		         {
		         	MessageAlarmScheduler.scheduleService(MainActivity.this, CalendarEventAlarmService.class,"com.rd.widget.calendarevent.CalendarEventAlarmService");
		         } 
		         
		         if(my_list.get(i).service.getClassName().equals("com.rd.widget.contactor.MessageAlarmService"))
		         {
		         	MessageAlarmScheduler.scheduleService(MainActivity.this, MessageAlarmService.class,"com.rd.widget.contactor.MessageAlarmService");
		         } 
		     }

			// A reset-password launch needs both resetPwd=true and a resetPwdCode extra; the code
			// is passed through to ResetPwdActivity.
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("resetPwd")
					&& extras.getBoolean("resetPwd", false)) {
				if (extras.containsKey("resetPwdCode")) {
					Intent reset = new Intent(this, ResetPwdActivity.class);
					reset.putExtra("resetPwdCode",
							extras.getString("resetPwdCode"));
					startActivity(reset);
				}
			}

		}
		
		
		// Runs for shortcut launches too. The titled screen is started with fragmentIndex 0 only
		// when ActivityLauncher reports it is not already open.
		if(!ActivityLauncher.isOpened(MainActivity.this, "财经快讯")){
			Intent toIntent = new Intent();
			toIntent.putExtra("fragmentIndex", 0);
			ActivityLauncher.startWithTitle(MainActivity.this, toIntent, "财经快讯", R.drawable.btn_title_add, false);

		}
	}

	private String[] mTabTitles;
	List mFragmentList;
	private TabPagerAdapter tabPagerAdapter;

	/**
	 * Second stage of onCreate, run 100 ms later. It registers this activity with
	 * AppContextAttach, initialises DaoManager and builds one fragment per entry of
	 * R.array.tab_title. The top views must be looked up and the bottom buttons created before
	 * setMenuSelected(0), because that method reads menu1–menu4, seachView and moreView. A "page"
	 * extra of -100 sends the user to login instead of continuing.
	 */
	final void initForTime() {

		AppContextAttach.getInstance().setMainActivity(MainActivity.this);
		DaoManager.getInstance(_context);
		mTabTitles = getResources().getStringArray(R.array.tab_title);
		mFragmentList = new ArrayList();
		tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
				mFragmentList);
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setAdapter(tabPagerAdapter);
		// The adapter is attached to the pager while mFragmentList is still empty, so
		// notifyDataSetChanged after filling the list is what makes the pages appear.
		for (int i = 0; i < mTabTitles.length; i++) {
			Fragment _f = getFragment(mTabTitles[i]);
			mFragmentList.add(_f);
		}
		tabPagerAdapter.notifyDataSetChanged();

		mViewPager.setOnPageChangeListener(this);
		// Honours a requested start page; onNewIntent does the same for later intents once
		// mViewPager exists.
		if (getIntent().hasExtra("fragmentIndex")) {
			int fi = getIntent().getIntExtra("fragmentIndex", 0);
			mViewPager.setCurrentItem(fi);
		}

		initTopMenuView();
		initMenu();
		setMenuLisener();
		setMenuSelected(0);
		setTopMenuLisener();

		// The -100 path schedules the message alarm service, opens LoginActivity and finishes, so
		// init never runs for that launch.
		if(getIntent().getIntExtra("page", 0)== -100){
			MessageAlarmScheduler.scheduleService(MainActivity.this, MessageAlarmService.class,"com.rd.widget.contactor.MessageAlarmService");
			startActivity(new Intent(MainActivity.this,LoginActivity.class));
			finish();
		}else{
			ToastUtil.runDelayed(new Executable() {
				@Override
				public void exec() {
					init();
				}
			}, 1000);
		}
		
	}

	/**
	 * Maps a tab title to its fragment, passing a tag made of the current millisecond count, "lyy"
	 * and the title. A title that matches none of the four known ones gets an empty plain
	 * Fragment, so the pager still has one page per title.
	 */
	private Fragment getFragment(String mTabTitle) {
		Fragment _f = null;
		if ("发现".equals(mTabTitle)) {
			_f = DiscoverFragment.getInstance(System.currentTimeMillis()
					+ "lyy" + mTabTitle);
		} else if ("交流".equals(mTabTitle)) {
			_f = CommunicationFragment.getInstance(System.currentTimeMillis()
					+ "lyy" + mTabTitle);
		} else if ("联系人".equals(mTabTitle)) {
			_f = ContactsFragment.getInstance(System.currentTimeMillis() + "lyy"
					+ mTabTitle);
		} else if ("群文件".equals(mTabTitle)) {
			_f = QunsForFileFragment.getInstance(System.currentTimeMillis()
					+ "lyy" + mTabTitle);
		} else {
			_f = new Fragment();
		}
		return _f;
	}

	/**
	 * Requires mTabTitles to hold at least four entries; button text follows the same cross-over
	 * mapping as menuClick (menu2 shows title 3, menu4 shows title 1).
	 */
	private void initMenu() {
		menu1 = (Button) findViewById(R.id.menu_iv1);
		menu1.setText(mTabTitles[0]);
		menu2 = (Button) findViewById(R.id.menu_iv2);
		menu2.setText(mTabTitles[3]);
		menu3 = (Button) findViewById(R.id.menu_iv3);
		menu3.setText(mTabTitles[2]);
		menu4 = (Button) findViewById(R.id.menu_iv4);
		menu4.setText(mTabTitles[1]);
		moreMenu = (ImageView) findViewById(R.id.menu_envlope);
	}

	private void initTopMenuView() {
		defaultView = findViewById(R.id.default_modu);
		homeView = findViewById(R.id.top_home);
		seachView = findViewById(R.id.top_seach);
		moreView = findViewById(R.id.top_more);
		deleteView = findViewById(R.id.delete_modu);

	}

	/**
	 * Each bottom button both updates the highlight and moves the pager. The pager move also fires
	 * onPageSelected, which re-selects the same index after 200 ms; setMenuSelected returns early
	 * then because the button is already selected.
	 */
	private void menuClick(int id) {
		switch (id) {
		case R.id.menu_iv1:
			setMenuSelected(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.menu_iv2:
			setMenuSelected(3);
			mViewPager.setCurrentItem(3);
			break;
		case R.id.menu_iv3:
			setMenuSelected(2);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.menu_iv4:
			setMenuSelected(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.menu_envlope:
			showMoreMenuPop();
			break;
		}
	}

	/**
	 * Highlights the bottom button for page index and sets the top search/more buttons: they are
	 * visible on pages 0 and 2 and hidden on pages 1 and 3. Each branch does nothing when its
	 * button is already selected, so repeated calls are cheap. An index outside 0–3 changes
	 * nothing.
	 */
	final void setMenuSelected(int index) {
		if (index == 0) {
			// The page-0 help call runs even when the button is already selected; the page-2 call
			// below runs only on a real change.
			showHlep(secondHelp);
			if (!menu1.isSelected()) {
				setSelected(menu1, true);
				setSelected(menu2, false);
				setSelected(menu3, false);
				setSelected(menu4, false);
				if (seachView.getVisibility() != View.VISIBLE) {
					seachView.setVisibility(View.VISIBLE);
				}
				if (moreView.getVisibility() != View.VISIBLE) {
					moreView.setVisibility(View.VISIBLE);
				}
				
			}
		} else if (index == 1) {
			if (!menu4.isSelected()) {
				setSelected(menu1, false);
				setSelected(menu2, false);
				setSelected(menu3, false);
				setSelected(menu4, true);

				if (seachView.getVisibility() == View.VISIBLE) {
					seachView.setVisibility(View.GONE);
				}
				if (moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
			}
		} else if (index == 2) {
			if (!menu3.isSelected()) {
				showHlep(thirdlyHelp);
				setSelected(menu1, false);
				setSelected(menu2, false);
				setSelected(menu3, true);
				setSelected(menu4, false);
				
				
				if (seachView.getVisibility() != View.VISIBLE) {
					seachView.setVisibility(View.VISIBLE);
				}
				if (moreView.getVisibility() != View.VISIBLE) {
					moreView.setVisibility(View.VISIBLE);
				}
				
			}
		} else if (index == 3) {
			if (!menu2.isSelected()) {
				setSelected(menu1, false);
				setSelected(menu2, true);
				setSelected(menu3, false);
				setSelected(menu4, false);
				
				if (seachView.getVisibility() == View.VISIBLE) {
					seachView.setVisibility(View.GONE);
				}
				if (moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
			}
		}
		
	}

	/**
	 * Touches the view only when its selected state actually differs; null views are ignored.
	 */
	private void setSelected(View v, boolean isSelected) {
		if (v != null && isSelected != v.isSelected()) {
			v.setSelected(isSelected);
		}
	}

	private void setMenuLisener() {
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		menu4.setOnClickListener(this);
		moreMenu.setOnClickListener(this);
	}

	private void setTopMenuLisener() {
		homeView.setOnClickListener(this);
		seachView.setOnClickListener(this);
		moreView.setOnClickListener(this);
	}

	/**
	 * Single dispatcher for every view registered in setMenuLisener and setTopMenuLisener, keyed
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_iv1:
		case R.id.menu_iv2:
		case R.id.menu_iv3:
		case R.id.menu_iv4:
		case R.id.menu_envlope:// 更多
			menuClick(v.getId());
			break;
		case R.id.top_home:
			homeViewClick();
			break;

		case R.id.top_seach:// 搜索
			seachViewClick();

			break;
		case R.id.top_more:// 更多
			topMoreClick();
			break;

		}
	}

	/**
	 * Builds the sliding left menu and the main layout, then takes one of two paths. On the first
	 * launch since the "frist216" flag was introduced, it logs the user out and sends them to
	 * LoginActivity. Otherwise it starts the network thread and defers initForTime by 100 ms. Any
	 * exception during creation is logged rather than rethrown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        LogUtil.logError("create time MainActivity : "+System.currentTimeMillis());
		try {
			super.onCreate(savedInstanceState);
			_context = (AppContext) this.getApplication();
			Log.e("", "MainActivity onCreate().............");

			// 设置左右滑菜单
			setBehindContentView(R.layout.menu_frame);
			// MainLeftMenu is kept in leftMenu so onActivityResult can forward image-picker and
			// crop results to it.
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			leftMenu = new MainLeftMenu();
			t.replace(R.id.menu_frame, leftMenu);
			t.commit();

			// Stored in sm for the back key and the top home button, which both call toggle().
			sm = getSlidingMenu();
			sm.setShadowWidthRes(R.dimen.shadow_width);
			sm.setShadowDrawable(R.drawable.shadow);
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setFadeDegree(0.35f);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

			// 2、设置主界面
			setContentView(R.layout.activity_main);
			ll_notice_net = (LinearLayout)findViewById(R.id.ll_notice_net);
			tv_notice_net = (TextView)findViewById(R.id.tv_notice_net);
			// isFrist216 also clears the flag, so this forced logout happens only once per
			// installation's preferences.
			if (isFrist216()) {
				MessageUtils.showToast(_context, "系统升级，请重新登录");
				PushMessageNotifier.getInstance().sendEmptyEvent();
				AppContextAttachForStart.getInstance().Logout(AppContext.getAppContext());
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				   // Must start before any network-state message is sent, because sendHandler is
				   // created on that thread and stays null until then.
				   new NetWorkThread().start();		
				   ll_notice_net.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
					
				ToastUtil.runDelayed(new Executable() {
					@Override
					public void exec() {
						initForTime();
					}
				}, 100);

			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}

	}

	/**
	 * Reads "frist216" (default true) and, when it is still true, writes false before returning
	 * true; every later call returns false.
	 */
	private boolean isFrist216() {
		boolean isFirst = PrefsUtil.getBoolean(AppContext.getAppContext(), "frist216", true);
		if (isFirst) {
			setFrist216();
		}
		return isFirst;
	}

	/**
	 * Static so other code can mark the flag as handled without an activity instance.
	 */
	public static void setFrist216() {
		PrefsUtil.putBoolean(AppContext.getAppContext(), "frist216", false);
	}

	/**
	 * Background thread with its own Looper that owns sendHandler. A what=101 message is forwarded
	 * to handlerRefresh as what=1 with the same arg1, which moves the notice-bar update onto the
	 * main thread. The loop runs until onDestroy quits netWorkLooper.
	 */
	class NetWorkThread extends Thread{

	@Override
	public void run() {

		try {
			
   		 // Looper.prepare must come before creating the Handler, or the Handler constructor has no
   		 // looper to bind to on this thread.
   		 Looper.prepare();
   		 netWorkLooper = Looper.myLooper();
			 sendHandler = new Handler() {

        	         @SuppressLint("HandlerLeak")
					@Override
        	         public void handleMessage(Message msg) {
						switch (msg.what) {
  			           case 101:
					     	if (handlerRefresh != null) {
							Message msg1 = new Message();
								msg1.what = 1;
								// Only arg1 is copied; for example, an incoming what=101, arg1=2
								// becomes what=1, arg1=2 and shows notice_2.
								msg1.arg1 = msg.arg1; 
								handlerRefresh.sendMessage(msg1);
						}
							 break;
        	          }
        	         }
        	     };
   		   // Blocks here and dispatches messages until the looper is quit.
   		   Looper.loop();
   		 } catch (Exception e1) {
		 }
		 
	}
	   
	}
	/**
	 * Static and shared by every instance; null until NetWorkThread has created it, so senders
	 * must check for null.
	 */
	public static Handler sendHandler;
	/**
	 * Volatile because the network thread writes it and onDestroy reads it on the main thread.
	 */
	private volatile Looper netWorkLooper;

	/**
	 * True until the window first gains focus, so the first help popup is attempted only once per
	 * instance.
	 */
	private boolean isActivityFisrt = true;
	private SlidingMenu sm;
	int currentIndex = 0;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Posts two delayed messages: after 200 ms what=position updates the bottom bar, and after 300
	 * ms what=-1, arg1=position calls show() on a MainFragment page. Both are dropped if the user
	 * has moved on by then. For example, swiping 0→2→3 quickly leaves currentIndex=3, so the
	 * messages for page 2 return early.
	 */
	@Override
	public void onPageSelected(final int position) {
		currentIndex = position;
		pageSelecteHandler.sendEmptyMessageDelayed(position, 200);
		Message msg = pageSelecteHandler.obtainMessage(-1, position, -1);
		pageSelecteHandler.sendMessageDelayed(msg, 300);

	}

	/**
	 * Messages whose page no longer matches currentIndex return before setDefaultModu. Handled
	 * ones end by leaving delete mode, so a page change always restores the default top bar.
	 */
	private Handler pageSelecteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				int index = msg.arg1;
				if (currentIndex != index) {
					return;
				}
				// Assumes mFragmentList is populated; it is filled in initForTime before the pager
				// can report a selection.
				Fragment f = (Fragment) mFragmentList.get(index);
				if (f != null && f instanceof MainFragment) {
					MainFragment mf = (MainFragment) f;
					if (mf != null) {
						mf.show();
					}
				}
			} else {
				if (currentIndex != msg.what) {
					return;
				}
				setMenuSelected(msg.what);
			}
			setDefaultModu();
		}
	};

	/**
	 * The back key unwinds UI layers one per press, in this order: delete mode, the arc "more"
	 * popup, the top popup, the sliding menu, then the contacts action panel. Only when none is
	 * open does it move the task to the background instead of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (deleteView.getVisibility() != View.GONE) {
				setDefaultModu();
				return false;
			}
			
			// Closes the arc items first so they animate back, then dismisses the popup one second
			// later through popupHandler1.
			if (moreMenuPop != null && moreMenuPop.isShowing()) {
				arcMenu2.closeItem();
				if (popupHandler1 != null) {
					popupHandler1.sendEmptyMessageDelayed(1, 1000);
				}
				return false;
			}
			if (popupWindowTop != null && popupWindowTop.isShowing()) {
				popupWindowTop.dismiss();
				return false;
			}

			if (sm.isMenuShowing()) {
				sm.toggle();
				return false;
			}
			// Hiding the contacts panel also clears the shared sort models and reloads the
			// contacts list in "NORMAL" mode.
			if (ContactorView.ll_contactor_deal != null && ContactorView.ll_contactor_deal.getVisibility() == View.VISIBLE) {
				ContactorView.ll_contactor_deal.setVisibility(View.GONE);
				AppContextAttach.getInstance().getSortModels().clear();
				AppContextAttach.getInstance().loadContactorViewContactors("NORMAL");
				return false;
			}
			// With false, the task is moved back only when this activity is the root of its task.
			this.moveTaskToBack(false);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isActivityFisrt && hasFocus) {
			isActivityFisrt = false;
			showHlep(fristHelp);
		}
	}

	private final String fristHelp = "frist";
	private final String secondHelp = "second";
	private final String thirdlyHelp = "thirdly";

	/**
	 * The "second" help is never shown. For other keys the stored flag is read under "MainHelp" +
	 * key + "1", e.g. "MainHelpfrist1", defaulting to true (not yet shown).
	 */
	private boolean needShowHelp(String key) {

		if (secondHelp.equals(key))
			return false;
		String p = "MainHelp" + key + 1;
		return PrefsUtil.getBoolean(_context, p, true);

	}

	/**
	 * Writes false under the same key format needShowHelp reads, so that help is not shown again.
	 */
	private void setHasShow(String key) {
		String p = "MainHelp" + key + 1;
		PrefsUtil.putBoolean(_context, p, false);
	}

	private final int version = 1;

	/**
	 * Shows a full-screen popup over defaultView with help images chosen per help key. A tap
	 * anywhere on its layout dismisses it. The "shown" flag is written before the popup appears,
	 * so a crash while displaying it does not make it reappear.
	 */
	private void showHlep(String is_show) {
		if (CommonUtils.isBlank("")) {
			return;
		}
		boolean needShow = needShowHelp("");
		if (!needShow) {
			return;
		}
		setHasShow("");
		final LayoutInflater inflater = LayoutInflater.from(_context);
		final RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.help_view, null);
		final PopupWindow window = new PopupWindow(ll,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		window.setFocusable(false);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_cancel));
		// showAtLocation needs defaultView to be attached to a window; callers reach this after
		// setContentView and initTopMenuView.
		window.showAtLocation(defaultView, Gravity.CENTER, 0, 0);

		if (fristHelp.equals("")) {
			ImageView iv_1 = new ImageView(_context);
			iv_1.setBackgroundResource(R.drawable.main_help1);
			RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			_params.setMargins(0, StatusBarUtil.getStatusBarHeight(_context), 0, 0);
			ll.addView(iv_1, _params);

			ImageView iv_2 = new ImageView(_context);
			iv_2.setBackgroundResource(R.drawable.main_help2);
			RelativeLayout.LayoutParams _params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			_params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			_params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ll.addView(iv_2, _params1);
		} else if (secondHelp.equals("")) {
			return;
		} else if (thirdlyHelp.equals("")) {
			ImageView iv_1 = new ImageView(_context);
			iv_1.setBackgroundResource(R.drawable.main_help3);
			RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			_params.setMargins(0, StatusBarUtil.getStatusBarHeight(_context), 0, 0);
			ll.addView(iv_1, _params);
		}
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}
		});
	}

	/**
	 * Recreated on every showMoreMenuPop call; the back key, the popup background and
	 * popupHandler1 all act on the latest instance.
	 */
	ArcMenu arcMenu2 = null;
	List menuMores;

	/**
	 * Measures the arc menu once and remembers half of its extra height as a bottom offset. For
	 * example, a height of 400 and a control height of 100 give (400-100)/2 = 150, which is saved
	 * and applied as a bottom margin of -150. It does nothing once a non-zero value is stored,
	 * because showMoreMenuPop applies the stored value up front.
	 */
	final void getArcMenuH() {
		int sgb = getMoreMemuMagB();
		if (sgb == 0 && arcMenu2 != null) {
			int h = arcMenu2.getHeight();
			int dh = h - arcMenu2.getControlH();
			int getForbottom = dh / 2;
			SharedPreferences sp = getSharedPreferences(moreMemuMagStr,
					Context.MODE_PRIVATE);
			Editor e = sp.edit();
			e.putInt(moreMemuMagStr, getForbottom);
			e.commit();
			LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			_params.setMargins(0, 0, 0, - getForbottom);
			arcMenu2.setLayoutParams(_params);
			arcMenu2.invalidate();
		}
	}

	/**
	 * Returns the stored offset, or 0 when none has been measured yet (which is what makes
	 * getArcMenuH run).
	 */
	private int getMoreMemuMagB() {
		SharedPreferences sp = getSharedPreferences(moreMemuMagStr,
				Context.MODE_PRIVATE);
		return sp.getInt(moreMemuMagStr, 0);
	}

	/**
	 * Built once and reused for every popup: four entries, each pairing an icon resource (in
	 * resultCode) with the Intent to start (in data).
	 */
	private void initMenuMores() {
		if (menuMores == null) {
			menuMores = new ArrayList();
			Intent event = new Intent(MainActivity.this,
					CalendarEventListActivity.class);
			ActivityResult event_bean = new ActivityResult(
					R.drawable.menu_icon_activity, event);
			menuMores.add(event_bean);

			final Intent note_note = new Intent(MainActivity.this,
					ListNoteActivity.class);
			ActivityResult note_bean = new ActivityResult(
					R.drawable.menu_icon_note, note_note);
			menuMores.add(note_bean);

			final Intent make_file = new Intent(MainActivity.this,
					WifiMakeFileActivity.class);
			ActivityResult make_file_bean = new ActivityResult(
					R.drawable.menu_icon_make_file, make_file);
			menuMores.add(make_file_bean);

			final Intent new_file = new Intent(MainActivity.this,
					NewFileActivity.class);
			ActivityResult new_file_bean = new ActivityResult(
					R.drawable.menu_icon_new_file, new_file);
			menuMores.add(new_file_bean);
		}

	}

	final private String moreMemuMagStr = "moreMemuMagB";

	/**
	 * Inflates a fresh arc menu for each tap and applies the stored bottom offset when there is
	 * one. It then adds one icon per entry of menuMores, shows the popup full-screen, and 100 ms
	 * later asks popupHandler1 to expand the items and measure the menu. Closing the items,
	 * whether from a background tap or the back key, ends in the popup being dismissed.
	 */
	private void showMoreMenuPop() {
		LayoutInflater inflater = LayoutInflater.from(_context);
		ViewGroup _deploy = (ViewGroup) inflater.inflate(
				R.layout.arc_menu_layout, null);
		

		arcMenu2 = (ArcMenu) _deploy.findViewById(R.id.arc_menu_id);
		int sgb = getMoreMemuMagB();
		if (sgb != 0) {
			LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int getForbottom = sgb;
			_params.setMargins(0, 0, 0, - getForbottom);
			arcMenu2.setLayoutParams(_params);
		}
		initMenuMores();
		int size = menuMores.size();
		for (int i = 0; i < size; i++) {
			final ActivityResult bean = (ActivityResult) menuMores.get(i);

			ImageView item = new ImageView(MainActivity.this);
			item.setImageResource(bean.resultCode);
			// Start failures, such as an activity that cannot be resolved, are swallowed so a bad
			// entry does not crash the menu.
			arcMenu2.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						MainActivity.this.startActivity(bean.data);
					} catch (Exception e) {
					}

				}
			});

		}
		moreMenuPop = new PopupWindow(_deploy,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		moreMenuPop.setFocusable(false);
		moreMenuPop.setOutsideTouchable(true);
		moreMenuPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_cancel));
		// A tap outside the items collapses them and schedules a dismiss after one second, as a
		// fallback in case endClose does not fire.
		_deploy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				arcMenu2.closeItem();
				if (popupHandler1 != null) {
					popupHandler1.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});

		arcMenu2.setCloseListener(new MenuListener() {

			@Override
			public void startShow() {

			}

			@Override
			public void startClose() {

			}

			@Override
			public void endShow() {

			}

			// Dismisses as soon as the collapse animation finishes; it may already be gone via
			// popupHandler1, hence the try/catch.
			@Override
			public void endClose() {
				try {
					moreMenuPop.dismiss();
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});
		// The popup must be showing before message 0 runs, so that arcMenu2 has been laid out when
		// getArcMenuH reads its height.
		moreMenuPop.showAtLocation(moreMenu, Gravity.CENTER, 0, 0);
		popupHandler1.sendEmptyMessageDelayed(0, 100);
		
	}

	/**
	 * Message 0 expands the arc items and then measures the menu; message 1 dismisses the more
	 * popup only if it is still showing, which avoids a second dismiss after endClose.
	 */
	Handler popupHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 :
				if (arcMenu2 != null) {
					arcMenu2.showItem(false);
				}
				getArcMenuH();
				break;
			case 1 :
				if (moreMenuPop != null && moreMenuPop.isShowing()) {
					try {
						moreMenuPop.dismiss();
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
				break;
			}
			
		}
	};

	/**
	 * popupWindowTop is cleared by MyAdapter after an item click; moreMenuPop is replaced on every
	 * showMoreMenuPop call.
	 */
	PopupWindow popupWindowTop, moreMenuPop;

	/**
	 * Builds the top "more" list for the current page: four group actions on page 0 and two
	 * contact actions on page 2. On those two pages an ActivityMenuDialog is shown as well. The
	 * list popup opens only when at least one item was added, anchored to the right just below the
	 * top title view.
	 */
	@TargetApi(19)
	private void topMoreClick() {
		ArrayList<ContactItem> arrayList_item = new ArrayList();
		int x = mViewPager.getCurrentItem();
		if (x == -1) {
			Drawable icon = getResources().getDrawable(R.drawable.add_co_icon);
			String name = "更多新闻";
			ContactItem coItem = new ContactItem(icon, name, new ContactCallback() {
				@Override
				public void callback() {
					Intent pIntent = new Intent(MainActivity.this, NewsProgramaActivity.class);
					MainActivity.this.startActivityForResult(pIntent, MainActivity.requestCode_newsPrograme);
				}
			}, R.id.main_menu_1_1);
			arrayList_item.add(coItem);
		} else if (x == 0) {
			Drawable icon = getResources().getDrawable(R.drawable.join_qun);
			String name = "加入群";
			
			ContactItem coItem = new ContactItem(icon, name, new ContactCallback() {
				@Override
				public void callback() {
					Intent qunName = new Intent(MainActivity.this, QunNameActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("qunsearch", "true");
					qunName.putExtras(bundle);
					MainActivity.this.startActivity(qunName);
					ActivityTracker.enterAnimation(MainActivity.this);
				}},R.id.join_group
			 );
				arrayList_item.add(coItem);

				icon = getResources().getDrawable(R.drawable.create_qun);
				name = "创建群";
				coItem = new ContactItem(icon, name, new ContactCallback() {
					@Override
					public void callback() {
						Intent qunName = new Intent(_context, QunCreateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("qunid", "");
						bundle.putString("qunname", "");
						qunName.putExtras(bundle);
						MainActivity.this.startActivityForResult(qunName, RequestCodes.requestCode100);
						
						ActivityTracker.enterAnimation(MainActivity.this);
					}
				}, R.id.create_group);
				arrayList_item.add(coItem);

				icon = getResources().getDrawable(R.drawable.warn_qun);
				name = "我的群";
				coItem = new ContactItem(icon, name, new ContactCallback() {
					@Override
					public void callback() {
						Intent qunName = new Intent(_context, QunActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "group");
						qunName.putExtras(bundle);
						MainActivity.this.startActivity(qunName);
						
						ActivityTracker.enterAnimation(MainActivity.this);
					}
				}, R.id.my_group);
				arrayList_item.add(coItem);

				icon = getResources().getDrawable(R.drawable.qrcode_group_entry);
				name = "扫一扫加群";
				coItem = new ContactItem(icon, name, new ContactCallback() {
					@Override
					public void callback() {
						Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
						MainActivity.this.startActivityForResult(intent, RequestCodes.requestCode112);
						ActivityTracker.enterAnimation(MainActivity.this);
					}
				}, R.id.qr_scan_group);
				arrayList_item.add(coItem);
		} else if (x == 2) {

					Drawable icon = getResources().getDrawable(
							R.drawable.professionals_rec);
					String name = "认识新朋友";
					ContactItem coItem = new ContactItem(icon, name,
							new ContactCallback() {
								@Override
								public void callback() {
									Intent qunName = new Intent(_context,
											ContactorRelativesActivity.class);
									Bundle bundle = new Bundle();
									qunName.putExtras(bundle);
									MainActivity.this.startActivity(qunName);
									
									ActivityTracker.enterAnimation(MainActivity.this);
								}
							}, R.id.add_re);
					arrayList_item.add(coItem);

					icon = getResources().getDrawable(R.drawable.add_contactor);
					name = "添加联系人";
					coItem = new ContactItem(icon, name, new ContactCallback() {
						@Override
						public void callback() {
							Intent intent = new Intent(_context,
									AddContactorActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							MainActivity.this.startActivity(intent);
							
							ActivityTracker.enterAnimation(
									MainActivity.this);
						}
					}, R.id.add_contactor);
					arrayList_item.add(coItem);

				}
	
				if (mViewPager.getCurrentItem() == 0) {
					new ActivityMenuDialog(this, this, _context).show();
				} else if (mViewPager.getCurrentItem() == 2) {
					new ActivityMenuDialog(this, this, _context).show();
				}
	
				if (arrayList_item != null && arrayList_item.size() > 0) {
					ListView listView = new ListView(_context);
					listView.setBackgroundColor(Color.parseColor("#2e3f4f"));
					listView.setDivider(new ColorDrawable(Color
							.parseColor("#22ffffff")));
					listView.setDividerHeight(1);
					listView.setAdapter(new MyAdapter(arrayList_item));
					popupWindowTop = new PopupWindow(
							listView,
							getResources().getDimensionPixelSize(
									R.dimen.pop_width_top),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					popupWindowTop.setFocusable(false);
					popupWindowTop.setOutsideTouchable(true);
					popupWindowTop.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ic_cancel));
					View view = findViewById(R.id.top_memu_content_title);
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					// Uses the title's screen y plus its height, so the popup's top edge sits on
					// the title's bottom edge.
					int y = location[1];
					popupWindowTop.showAtLocation(view,
							(Gravity.RIGHT | Gravity.TOP), 0,
							y + view.getHeight());
		
				}
	}
	// 设置adapter
	public void addItemTop(ArrayList<ContactItem> arrayList_item) {
		// Lays the items out as one horizontal row: width = count × (180 + 6) px. For example,
		// three items give 558 px with three columns of 180 px and 6 px gaps. setSelection with
		// the item count scrolls toward the end of the row.
		gv_top = (GridView) findViewById(R.id.gridview_title);
		gv_top.setBackgroundColor(Color.parseColor("#023B4F"));
		gv_top.setAdapter(new MyAdapter(arrayList_item));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(arrayList_item.size()
				* (90 * 2 + 6), LinearLayout.LayoutParams.WRAP_CONTENT);

		gv_top.setLayoutParams(param); // 设置GridView的布局参数,横向布局的关键
		gv_top.setColumnWidth(90 * 2); // 设置列表项宽
		gv_top.setHorizontalSpacing(6);
		gv_top.setStretchMode(GridView.NO_STRETCH);

		gv_top.setNumColumns(arrayList_item.size()); // 设置列数量=列表集合数

		gv_top.setSelection(arrayList_item.size());

	}

	private GridView gv_top;

	// 为GridView设置适配器
	public class MyAdapter extends BaseAdapter {
		/**
		 * Adapter shared by the top list popup and the grid row. Each row shows a ContactItem's
		 * icon and name, and its id becomes the item's position field (a resource id).
		 */
		ArrayList<ContactItem> beans;
		LayoutInflater inflater;

		public MyAdapter(ArrayList<ContactItem> beans) {
			this.beans = beans;
			inflater = LayoutInflater.from(_context);
		}

		/**
		 * A null list counts as empty rather than throwing.
		 */
		public int getCount() {
			return beans == null ? 0 : beans.size();
		}

		public Object getItem(int position) {
			return beans.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView; this is acceptable for the few
		 * items these menus hold.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewGroup _item = (ViewGroup) inflater.inflate(
					R.layout.popuwindow_item, null);
			ImageView itemImg = (ImageView) _item.findViewById(R.id.item_img);
			TextView itemName = (TextView) _item.findViewById(R.id.item_name);
			itemImg.setBackgroundDrawable(beans.get(position).icon);
			itemName.setText(beans.get(position).name);
			_item.setId(beans.get(position).position);
			// Runs the item's callback and logs any exception. It then always closes the top popup
			// and clears the reference, so the next topMoreClick builds a fresh one.
			_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						beans.get(position).callback.callback();
					} catch (Exception e) {
						LogUtil.logException(e);
					}
					if (popupWindowTop != null && popupWindowTop.isShowing()) {
						popupWindowTop.dismiss();
						popupWindowTop = null;
					}
				}

			});
			return _item;
		}
	}

	/**
	 * Since mViewPager is created 100 ms after onCreate, an intent that arrives before that has
	 * its page request ignored here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.hasExtra("fragmentIndex")
				&& mViewPager != null) {
			int fi = intent.getIntExtra("fragmentIndex", 0);
			mViewPager.setCurrentItem(fi);
		}
	}
	
	/**
	 * Request code for the news-programme picker started from topMoreClick; onActivityResult
	 * routes it by this value.
	 */
	public static final int requestCode_newsPrograme = 20001;

	/**
	 * Routes results by request code, and the first match returns. Image-picker and crop results
	 * go to leftMenu. The news-programme code goes to newsFragment when one exists, and is
	 * otherwise dropped when RESULT_OK. Codes 1000 and requestCode112 with data are handed to
	 * CardCodeUtil, and requestCode100 reloads the contacts whatever the result. requestCode108
	 * runs the named action and then, like any unmatched code, falls through to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(leftMenu!=null &&(ImageObtainDialog.isImageObtailResult(requestCode)||ImageObtainDialog.isCropImage(requestCode))){
			leftMenu.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// newsFragment is only read in this file; when it is null, news results fall through to
		// the checks below.
		if(newsFragment!=null && requestCode_newsPrograme ==requestCode ){
			newsFragment.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		if(requestCode_newsPrograme ==requestCode &&resultCode== Activity.RESULT_OK){
			
			return;
		}
		
		
		try {
			// Both the 1000 branch and the requestCode112 branch need a non-null Intent; without
			// one, they fall through to super.
			if (requestCode == 1000
					&& data != null) {
				String msg = data.getStringExtra("msg");
				reCodeAction(msg);
				return;
			} else if (requestCode == RequestCodes.requestCode112
					&& data != null) {
				// The home menu's scan: codes of quotations, orders, contracts and cards open their
				// screens; any other code (a group's page) opens as a web page.
				reCodeAction(data.getStringExtra("msg"));
				return;
			} else if (RequestCodes.requestCode100 == requestCode) {
				AppContextAttach.getInstance().loadContactorViewContactors();
				return;
			} else if (requestCode == RequestCodes.requestCode108
					&& data != null) {
				// The action name and its "parm" value come from the finished activity; any
				// failure in running the action is swallowed.
				try {
					String action = data.getStringExtra("action");
					String param = data.getStringExtra("parm");
					ActionRunner.runActionByName(action, this, param);
				} catch (Exception e) {
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Hands the scanned text to CardCodeUtil, which decides which screen to open.
	 */
	private void reCodeAction(String msg) {
		CardCodeUtil.reCodeAction(this, msg);
	}

	private void homeViewClick() {
		sm.toggle();
	}

	/**
	 * The dialog is created once and reused; only its search type is changed per call. Page 0 maps
	 * to "交流", 1 to "群文件" and 2 to "联系人", and any other page leaves the type null.
	 */
	private void seachViewClick() {
		if (_search_dialog == null) {
			_search_dialog = new MySearchDialog(this,
					this, _context);
		}
		String search_type = null;
		int pag_index = mViewPager.getCurrentItem();
		if (pag_index == 0) {
			search_type = "交流";
		} else if (pag_index == 1) {
			search_type = "群文件";
		} else if (pag_index == 2) {
			search_type = "联系人";
		}
		_search_dialog.setSearchType(search_type);
		_search_dialog.show();
	}

	/**
	 * Swaps the top bar to delete mode and routes taps on the delete bar to the caller's listener
	 * until setDefaultModu runs.
	 */
	public void setDeleteMode(OnClickListener onClickListener) {
		defaultView.setVisibility(View.INVISIBLE);
		deleteView.setVisibility(View.VISIBLE);

		deleteView.setOnClickListener(onClickListener);
	}

	/**
	 * Does nothing when already in default mode. Otherwise it restores the default bar and drops
	 * the caller's listener, so the delete view no longer holds a reference to it.
	 */
	public void setDefaultModu() {
		if (defaultView.getVisibility() != View.VISIBLE) {
			defaultView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.GONE);
			deleteView.setOnClickListener(null);;
		}
	}

	/**
	 * Removing the support library's saved fragment state keeps it from restoring old fragments on
	 * recreation; initForTime always builds a new set.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.remove("android:support:fragments");
	}

	/**
	 * Exceptions are swallowed, e.g. a call made before initForTime has created mViewPager.
	 */
	public void setPageIndex(int i) {
		try {
			mViewPager.setCurrentItem(i);
		} catch (Exception e) {
		}
	}

	/**
	 * Quits the network thread's looper so the thread can end. The static sendHandler is cleared
	 * only when it belongs to that looper, so a handler created by a newer instance is kept.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (netWorkLooper != null) {
			netWorkLooper.quit();
			if (sendHandler != null && sendHandler.getLooper() == netWorkLooper) {
				sendHandler = null;
			}
		}
	}

	public MainActivity() {
		super();
	}
	

}
