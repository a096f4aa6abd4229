/*
 * Runs a five-page intro pager with indicator dots. Its last page offers three buttons: skip to
 * AppStart, register, or log in as a guest. Guest login runs ApiClient.login on a background
 * thread and posts the outcome to a main-thread Handler. On success that handler saves the login
 * info and opens MainActivity. The back key, skip, register and a successful login all call
 * setNotFirst, which clears the first-use flag that isFirstUse reads.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norletor.ui.loginRegister.RegisterActivity;
import com.norletor.util.PrefsUtil;
import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.ArrayList;

/**
 * 导航页，试用
 */
@SuppressLint("ValidFragment")
public class WelcomeActivity extends FragmentActivity {
	/**
	 * Base of the first-use preference key. isFirstUse and setNotFirst both append "2", so the
	 * flag is stored under "isFirstUse2". saveSysUser uses the bare literal as a SharedPreferences
	 * file name instead.
	 */
	private static final String isFirstUse = "isFirstUse";
	private static final int version = 2;

	boolean mediaBack = false;
	private ViewPager vp;
	private PagerAdapter pagerAdapter;

	/**
	 * Pages in display order, filled once in onCreate. PagerAdapter takes both its count and its
	 * items from this list, so list position equals the page index that onPageSelected maps to a
	 * dot.
	 */
	ArrayList fragments = new ArrayList();

	/**
	 * iv1 to iv5 are the indicator dots for page indices 0 to 4.
	 */
	ImageView iv1;

	ImageView iv2;

	ImageView iv3;

	ImageView iv4;

	ImageView iv5;

	AppContext _context;
	public static final String GUEST_ACCOUNT="guest";
	
	/**
	 * Fills the name and pwd fields with the guest account and persists the name. It must run
	 * before the background login starts, because that runnable reads these fields when it
	 * executes.
	 */
	private void getSysUserInfo() {
		name = GUEST_ACCOUNT;
		pwd = GUEST_ACCOUNT;
		saveSysUser(name);
	}

	private void goMedia() {
		ActionRunner.runActionByName("actions.OpenVideo", this, null);
	}

	/**
	 * Defaults to true when the key has never been written, so a fresh install counts as a first
	 * use until setNotFirst stores false.
	 */
	public static boolean isFirstUse(Context context) {
		return PrefsUtil.getBoolean2(AppContext.getAppContext(), isFirstUse+"2", true);
	}

	ProgressDialog dialog;
	String name;
	String pwd;
	/**
	 * Blocks a second login tap while a request is in flight. loginWithSys sets it to true, and
	 * handleMessage resets it first thing, whatever the outcome.
	 */
	boolean isLogin = false;
	/**
	 * Created lazily on the first login attempt and reused by later attempts. It belongs to the
	 * thread that created it, which is the UI thread when loginWithSys comes from the button
	 * click.
	 */
	Handler mHandler;

	/****
	 * 跳过向导，直接登录
	 */
	final void loginWithSys() {
		if (isLogin) {
			MessageUtils.showToast(_context, "正在登陆，请稍后！");

		} else {
			isLogin = true;
			AppContext application = (AppContext) this.getApplication();
			// Cookie migration. When no combined "cookie" property exists but a name and a value
			// do, they are joined as name=value and stored as "cookie", and the separate parts are
			// removed. For example, name "sid" and value "abc" become "sid=abc".
			String utils = AppContextAttachForStart.getInstance()
					.getProperty(this, "cookie");
			if (CommonUtils.isBlank(utils)) {
				String cookie_name = AppContextAttachForStart.getInstance()
						.getProperty(this, "cookie_name");
				String cookie = AppContextAttachForStart.getInstance()
						.getProperty(this, "cookie_value");
				if (!CommonUtils.isBlank(cookie_name)
						&& !CommonUtils.isBlank(cookie)) {
					String cookietemp = cookie_name + "=" + cookie;
					AppContextAttachForStart.getInstance().setProperty(
							this,
							"cookie",
							cookietemp);
					AppContextAttachForStart.getInstance()
							.removeProperty(this, "cookie_domain",
									"cookie_name", "cookie_value",
									"cookie_version", "cookie_path");
				}
			}
			getSysUserInfo();
			if (mHandler == null) {
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						try {
							isLogin = false;
							// arg1 is 1 when ApiClient.login returned, with the UserInfo in obj.
							// It is -1 when the call threw, with the error text in obj.
							if (msg.arg1 == 1) {
								try {
									UserInfo loginInfo = (UserInfo) msg.obj;
									// A null user or an empty client id counts as a failed login.
									// The dialog is dismissed and the user stays on the last page.
									if (loginInfo == null
											|| loginInfo.getClientId().equals(
													"")) {
										MessageUtils.showToast(_context,
												"数据初始化失败,请重新登录.");
										dialog.dismiss();
										return;
									}
									// The password is put back on the returned user before it is
									// saved.
									loginInfo.setPassword(pwd);
									AppContextAttachForStart.getInstance()
											.saveLoginInfo(_context,
													(UserInfo) msg.obj);
								} catch (Exception e) {
									MessageUtils.showToast(_context,
											AppException.getMsg(e));
									dialog.dismiss();
									return;
								}
								// On success the first-use flag is cleared and MainActivity opens.
								// Finishing this activity keeps back navigation from returning to
								// the intro.
								dialog.dismiss();
								setNotFirst();
								Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
								startActivity(intent);
								WelcomeActivity.this.finish();

							} else
								MessageUtils.showToast(_context, (String) msg.obj);
							dialog.dismiss();
						} catch (Exception e) {
							LogUtil.logException(e);
						}
					}
				};
			}
			// An indeterminate, non-cancelable dialog, so only the handler can dismiss it.
			dialog = ProgressDialog.show(WelcomeActivity.this, "", this
					.getResources().getString(R.string.login_ing), true, false);
			// Each run ends with exactly one message to mHandler, from either the success branch
			// or the catch branch, so isLogin is always reset.
			TaskExecutor.getInstance().executeInBackground(new Runnable() {
				public void run() {
					try {
						UserInfo result = ApiClient.login(_context, name, pwd);
						Message msg = Message.obtain();
						msg.arg1 = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.arg1 = -1;
						msg.obj = AppException.getMsg(e);
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * Writes the account under key "Usys" in the "isFirstUse" preferences file. commit writes
	 * synchronously.
	 */
	private void saveSysUser(String name2) {
		SharedPreferences pre = this.getSharedPreferences("isFirstUse",
				Context.MODE_PRIVATE);
		 pre.edit().putString("Usys", name2).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = (AppContext) getApplication();
		setContentView(R.layout.activity_welcome);
		vp = (ViewPager) findViewById(R.id.viewPager);

		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv2 = (ImageView) findViewById(R.id.imageView2);
		iv3 = (ImageView) findViewById(R.id.imageView3);
		iv4 = (ImageView) findViewById(R.id.imageView4);
		iv5 = (ImageView) findViewById(R.id.imageView5);
		// The pager opens on page 0, so the first dot starts as selected.
		iv1.setBackgroundResource(R.drawable.point_selected);

		// Each of the four image pages gets its drawable through mContent before it is added.
		WelcomeFragment4 f1 = new WelcomeFragment4();
		f1.mContent = R.drawable.welcome_slide_image_1;
		fragments.add(f1);

		WelcomeFragment4 f2 = new WelcomeFragment4();
		f2.mContent = R.drawable.welcome_slide_image_2;
		fragments.add(f2);

		WelcomeFragment4 f3 = new WelcomeFragment4();
		f3.mContent = R.drawable.welcome_slide_image_3;
		fragments.add(f3);

		WelcomeFragment4 f4 = new WelcomeFragment4();
		f4.mContent = R.drawable.welcome_slide_image_4;
		fragments.add(f4);

		WelcomeFragment5 f5 = new WelcomeFragment5();
		fragments.add(f5);

		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		vp.setAdapter(pagerAdapter);
		// Every dot is reset to the default drawable, then the dot for the selected index is
		// marked. Indices outside 0 to 4 leave all dots unselected.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				iv1.setBackgroundResource(R.drawable.point_default);
				iv2.setBackgroundResource(R.drawable.point_default);
				iv3.setBackgroundResource(R.drawable.point_default);
				iv4.setBackgroundResource(R.drawable.point_default);
				iv5.setBackgroundResource(R.drawable.point_default);
				switch (arg0) {
				case 0:
					iv1.setBackgroundResource(R.drawable.point_selected);
					break;
				case 1:
					iv2.setBackgroundResource(R.drawable.point_selected);
					break;
				case 2:
					iv3.setBackgroundResource(R.drawable.point_selected);
					break;
				case 3:
					iv4.setBackgroundResource(R.drawable.point_selected);
					break;
				case 4:
					iv5.setBackgroundResource(R.drawable.point_selected);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the skip button: clear the flag, go to AppStart, and finish.
		// Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setNotFirst();
			Log.e("", "AppStart from....2");
			startActivity(new Intent(WelcomeActivity.this, AppStart.class));
			WelcomeActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores false under "isFirstUse2", so isFirstUse returns false from then on, and calls
	 * MainActivity.setFrist216.
	 */
	void setNotFirst() {
		PrefsUtil.putBoolean(AppContext.getAppContext(), isFirstUse+"2", false);
		MainActivity.setFrist216();
	}

	/**
	 * Serves pages straight from the fragments list, so its count and order follow that list.
	 */
	class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int pos) {
			return (Fragment) fragments.get(pos);
		}
	}

	/**
	 * Shows one drawable as the background of a bare ImageView. mContent is saved in the instance
	 * state, so a fragment recreated by the framework keeps its own image instead of the default
	 * first slide.
	 */
	public static class WelcomeFragment4 extends Fragment {
		private String KEY_CONTENT = "KEY_CONTENT";
		int mContent = R.drawable.welcome_slide_image_1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null
					&& savedInstanceState.containsKey(KEY_CONTENT)) {
				mContent = savedInstanceState.getInt(KEY_CONTENT);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			image.setBackgroundResource(mContent);
			return image;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt(KEY_CONTENT, mContent);
		}
	}

	public static class WelcomeFragment5 extends Fragment {

		/**
		 * Inflates the last page and wires its buttons.
		 * 
		 * @param inflater
		 *            Inflater
		 * @param container
		 *            Container
		 * @param savedInstanceState
		 *            Saved instance state
		 * @return Inflated view
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without a parent, so the pager attaches the view itself.
			View contentView = inflater.inflate(R.layout.welcome_last_fragment,
					null);

			Button skiplogin = (Button) contentView
					.findViewById(R.id.welcome_skiplogin);
			// Skip button: clears the flag and goes to AppStart without logging in.
			skiplogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((WelcomeActivity) getActivity()).setNotFirst();
					startActivity(new Intent(getActivity(), AppStart.class));
					getActivity().finish();
				}
			});

			Button freeregister = (Button) contentView
					.findViewById(R.id.welcome_freeregister);
			// Register button: clears the flag and opens RegisterActivity.
			freeregister.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((WelcomeActivity) getActivity()).setNotFirst();
					Intent intent = new Intent(getActivity(), RegisterActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});

			Button skiplogin2 = (Button) contentView
					.findViewById(R.id.welcome_skiplogin2);
			// Guest login button: delegates to the host activity's loginWithSys, whose isLogin
			// flag ignores repeated taps.
			skiplogin2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((WelcomeActivity) getActivity()).loginWithSys();
				}
			});
			return contentView;
		}
	}

}
