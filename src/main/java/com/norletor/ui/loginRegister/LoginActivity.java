package com.norletor.ui.loginRegister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.AsyncGetContactors;
import com.rd.widget.tencent.TencentUtil;
import com.rd.yun2win.MainActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 登录：账号密码登录、第三方账号登录，登录后取联系人再进入主界面
 */
public class LoginActivity extends BaseSherlockActivity {

	/** AsyncGetContactors 取完联系人后发 99 到这里 */
	public static Handler loginHandler;

	private AppContext _context;
	private EditText accountET;
	private EditText pwdET;
	private CheckBox rememberCB;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = (AppContext) getApplication();
		setContentView(R.layout.activity_login);
		getSupportActionBar().setTitle("登录");

		accountET = (EditText) findViewById(R.id.et_login_account);
		pwdET = (EditText) findViewById(R.id.et_login_pwd);
		rememberCB = (CheckBox) findViewById(R.id.cb_login_remember);

		UserInfo last = AppContextAttachForStart.getInstance().getLoginInfo(this);
		if (last != null && !CommonUtils.isBlank(last.getAccount())) {
			accountET.setText(last.getAccount());
		}

		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.btn_login_register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		findViewById(R.id.btn_login_findpwd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
			}
		});
		findViewById(R.id.btn_login_qq).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TencentUtil.login(LoginActivity.this, new IUiListener() {
					@Override
					public void onComplete(Object response) {
						try {
							loginWithOpenId(new org.json.JSONObject(String.valueOf(response))
									.getString("openid"), "qq");
						} catch (Exception e) {
							MessageUtils.showToast(_context, AppException.getMsg(e));
						}
					}

					@Override
					public void onError(UiError e) {
						MessageUtils.showToast(_context, e.errorMessage);
					}

					@Override
					public void onCancel() {
					}
				});
			}
		});

		// ReceiveUtil.reLogin: this account logged in on another device
		if (getIntent().getBooleanExtra("relogin", false)) {
			MessageUtils.showToast(_context, "您的账号已经在另一台设备上登陆.");
		}

		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 99) {
					if (dialog != null) {
						dialog.dismiss();
					}
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginHandler = null;
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				UserInfo user = (UserInfo) msg.obj;
				if (user == null || CommonUtils.isBlank(user.getClientId())) {
					dialog.dismiss();
					MessageUtils.showToast(_context, "数据初始化失败,请重新登录.");
					return;
				}
				AppContextAttachForStart.getInstance().saveLoginInfo(_context, user);
				new AsyncGetContactors(_context).execute();
			} else {
				dialog.dismiss();
				MessageUtils.showToast(_context, (String) msg.obj);
			}
		}
	};

	private void login() {
		final String account = accountET.getText().toString().trim();
		final String pwd = pwdET.getText().toString();
		if (CommonUtils.isBlank(account)) {
			MessageUtils.showToast(_context, "请输入账号");
			return;
		}
		if (CommonUtils.isBlank(pwd)) {
			MessageUtils.showToast(_context, "请输入密码");
			return;
		}
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.login_ing), true, false);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					UserInfo user = ApiClient.login(_context, account, pwd);
					if (user != null) {
						user.setPassword(pwd);
						user.setAccount(account);
						user.setRememberMe(rememberCB.isChecked());
					}
					msg.arg1 = 1;
					msg.obj = user;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = AppException.getMsg(e);
				}
				handler.sendMessage(msg);
			}
		});
	}

	private void loginWithOpenId(final String openId, final String platform) {
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.login_ing), true, false);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					msg.obj = ApiClient.login2(_context, openId, platform, null, "");
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = AppException.getMsg(e);
				}
				handler.sendMessage(msg);
			}
		});
	}
}
