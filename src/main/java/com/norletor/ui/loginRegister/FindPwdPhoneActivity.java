/*
 * Second step of phone-based password recovery. It reads the number from the phoneNum extra,
 * requests a verification code as soon as the screen opens, and then lets the user submit the
 * received code. Worker threads report through mHandler: what 0 with arg1 1 or -1 for the code
 * request, what 1 or -1 for the reset, and WHAT_TIMES for countdown ticks. A successful code
 * request starts a 90-second countdown on the resend link. A successful reset saves the returned
 * user as the login and opens MainActivity with the reset flag and the code; back and home return
 * to FindPwdActivity with the number filled in.
 */
package com.norletor.ui.loginRegister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.yun2win.MainActivity;

public class FindPwdPhoneActivity extends BaseSherlockActivity {
	AppContext _context;
	EditText etEmail;
	TextView btnReset;
	private Button btn2;

	/**
	 * phoneNum is set once in onCreate; code is captured on the worker thread when a reset is
	 * submitted and is later forwarded to MainActivity.
	 */
	String phoneNum, code;

	ProgressDialog dialog;
	/**
	 * FindPwdActivity writes the first key and this screen reads it; the other two are sent to
	 * MainActivity after a successful reset.
	 */
	public static final String INTENT_PHONE_NUM = "phoneNum";
	public static final String INTENT_RESET_PWD = "resetPwd";
	public static final String INTENT_RESET_PWD_CODE = "resetPwdCode";

	final void getVerifyCode() {
		dialog = ProgressDialog.show(this, "", "正在获取验证码...", true, true);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// Mirrors FindPwdActivity's email request: empty email argument, phone number
					// in the third position.
					ApiClient.findBackPassword(_context, "", phoneNum);
					Message message = Message.obtain();
					message.what = 0;
					message.arg1 = 1;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = Message.obtain();
					message.what = 0;
					message.arg1 = -1;
					message.obj = AppException.getMsg(e);
					mHandler.sendMessage(message);
				}
			}
		});
	}

	private void goLogin() {
		Intent itd = new Intent(this, LoginActivity.class);
		startActivity(itd);
		finish();
	}

	/**
	 * Finishing after opening the first step keeps this screen off the back stack.
	 */
	private void resetPhone() {
		Intent itd = new Intent(this, FindPwdActivity.class);
		itd.putExtra(INTENT_PHONE_NUM, phoneNum);
		startActivity(itd);
		finish();
	}

	@Override
	public void onBackPressed() {
		resetPhone();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setUnShowHome();
			setContentView(R.layout.activity_find_pwd_phone);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle("重置密码");
			try {
				phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUM);
				if (!CommonUtils.isPhoneNumber(phoneNum)) {
					MessageUtils.showToast(_context, "数据错误！");
					goLogin();
				}
			} catch (Exception e) {
				MessageUtils.showToast(_context, "数据错误！");
				goLogin();
			}
			_context = (AppContext) getApplication();

			etEmail = (EditText) findViewById(R.id.etCode);
			btnReset = (TextView) findViewById(R.id.tvreset);
			btn2 = (Button) findViewById(R.id.btn2);
			btnReset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getVerifyCode();
				}
			});

			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("".equals(etEmail.getText().toString().trim())) {
						MessageUtils.showToast(_context, "验证码不能为空");
					} else {
						dialog = ProgressDialog.show(FindPwdPhoneActivity.this, "", "正在重置...", true, true);
						TaskExecutor.getInstance().executeInBackground(new Runnable() {
							@Override
							public void run() {
								try {
									// The code is read again on the worker thread, after the empty
									// check already ran on the UI thread.
									code = etEmail.getText().toString().trim();
									UserInfo user = ApiClient.findBackPassword2(_context, code);
									Message message = Message.obtain();
									message.what = 1;
									message.obj = user;
									if (mHandler != null)
										mHandler.sendMessage(message);
								} catch (Exception e) {
									Message message = Message.obtain();
									message.what = -1;
									message.obj = AppException.getMsg(e);
									if (mHandler != null)
										mHandler.sendMessage(message);
								}
							}
						});
					}
				}
			});

			getVerifyCode();
		} catch (Exception e) {
			LogUtil.logException(e);
			MessageUtils.showToast(_context, "数据错误！");
			goLogin();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					if (msg.arg1 == 1) {
						timesThread();
						dialog.dismiss();
						MessageUtils.showToast(_context, "验证码已发出，请查看。");
					} else {
						MessageUtils.showToast(_context, (String) msg.obj);
					}
					dialog.dismiss();
				} else if (1 == msg.what) {
					dialog.dismiss();
					UserInfo user = (UserInfo) msg.obj;
					// The password is cleared on the returned user before saveLoginInfo. Setting
					// times to 0 makes the countdown thread stop after its current sleep, when it
					// decrements to -1.
					user.setPassword("");
					AppContextAttachForStart.getInstance().saveLoginInfo(_context, user);
					times = 0;
					Intent itd = new Intent(FindPwdPhoneActivity.this, MainActivity.class);
					itd.putExtra(INTENT_RESET_PWD, true);
					itd.putExtra(INTENT_RESET_PWD_CODE, code);
					startActivity(itd);
					finish();
				} else if (-1 == msg.what) {
					MessageUtils.showToast(_context, (String) msg.obj);
					dialog.dismiss();
				} else if (WHAT_TIMES == msg.what) {
					// Zero or below re-enables the link with the plain resend label; otherwise the
					// label shows the seconds left, for example 90 right after a code is sent.
					if (times <= 0) {
						btnReset.setText("重新获取");
						btnReset.setEnabled(true);
					} else {
						btnReset.setText("重新获取(" + times + "s)");
						if (btnReset.isEnabled())
							btnReset.setEnabled(false);
					}
				}
			} catch (Exception e1) {
				LogUtil.logException(e1);
			}
		}
	};

	private final int WHAT_TIMES = 1001;
	private final int timesMax = 90;
	int times;
	boolean hasStartThread = false;

	/**
	 * hasStartThread stops a second successful code request from starting another thread or
	 * restarting the count while one is running. Starting at 90, the thread sends one tick per
	 * second: 91 ticks, the last with times at 0. It then decrements to -1, leaves the loop and
	 * clears the flag.
	 */
	final void timesThread() {
		if (!hasStartThread) {
			hasStartThread = true;
			times = timesMax;
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (times >= 0) {
						mHandler.sendEmptyMessage(WHAT_TIMES);
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						--times;
					}
					hasStartThread = false;
				}
			});
			thread.start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				resetPhone();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
