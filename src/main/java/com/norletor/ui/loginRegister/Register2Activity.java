/*
 * Registration screen that takes an account (phone or email text) and a password and registers
 * them through ApiClient.register3 on a background thread. On success it saves the returned user
 * as the login and closes with RESULT_OK. The worker reports through mHandler using arg1: 1
 * carries a UserInfo, -1 carries an error message. userForRegister holds the validated input and
 * is shared by check, the worker and the handler. A second button opens the user agreement page
 * through the OpenUrl action.
 */
package com.norletor.ui.loginRegister;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.BasicRecord;
import com.rd.bean.UserInfo;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.net.URLEncoder;

public class Register2Activity extends BaseSherlockActivity {
	AppContext _context;
	private Button btnRegister;
	private EditText etMobileEmail, etPwd;
	BasicRecord userForRegister = new BasicRecord();
	ProgressDialog dialog;

	/**
	 * Fills userForRegister while validating; nick and email get fixed values, and only account
	 * and pwd come from the form, trimmed. It returns false at the first empty field, so only one
	 * toast shows, and the password is not read when the account is empty.
	 */
	private boolean check() {
		userForRegister.nick = "未知";
		userForRegister.account = etMobileEmail.getText().toString().trim();
		if ("".equals(userForRegister.account)) {
			MessageUtils.showToast(_context, "手机/邮箱不能为空");
			return false;
		}
		userForRegister.email = "none@qq.com";
		userForRegister.pwd = etPwd.getText().toString().trim();
		if ("".equals(userForRegister.pwd)) {
			MessageUtils.showToast(_context, "密码不能为空");
			return false;
		}
		return true;
	}

	final void register() {
		if (!check())
			return;

		dialog = ProgressDialog.show(this, "", "正在注册...", true, true);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the account and password are passed here; the nick and email set by
					// check are not part of this call.
					UserInfo user = ApiClient.register3(_context, userForRegister.account, userForRegister.pwd);
					Message message = Message.obtain();
					message.arg1 = 1;
					message.obj = user;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = Message.obtain();
					message.arg1 = -1;
					message.obj = AppException.getMsg(e);
					mHandler.sendMessage(message);
				}
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.arg1 == 1) {
					try {
						dialog.dismiss();
						UserInfo user = (UserInfo) msg.obj;
						// The password typed on the form is set on the user before saveLoginInfo,
						// unlike the phone reset flow, which clears it.
						user.setPassword(userForRegister.pwd);
						AppContextAttachForStart.getInstance().saveLoginInfo(_context, user);
						// onBackPressed then closes the screen so the caller receives that result.
						Register2Activity.this.setResult(RESULT_OK);
						onBackPressed();
					} catch (Exception e) {
						LogUtil.logError("", e.getMessage());
					}
				} else {
					LogUtil.logError("", "RegisterActivity : " + (String) msg.obj);
					MessageUtils.showToast(_context, (String) msg.obj);
					dialog.dismiss();
				}
			} catch (Exception e1) {
				LogUtil.logException(e1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		setContentView(R.layout.activity_register2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("注册");
		_context = (AppContext) getApplication();
		etMobileEmail = (EditText) findViewById(R.id.etRegisterMobileEmail);
		etPwd = (EditText) findViewById(R.id.etRegisterPassword);
		btnRegister = (Button) findViewById(R.id.btn1);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		findViewById(R.id.btnUserAgreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ridStr = "";
				try {
					// The article title is URL-encoded as UTF-8 so it can go into the query
					// string; if encoding throws, the parameter stays an empty string.
					ridStr = URLEncoder.encode("协议-用户注册协议", "utf-8");
				} catch (Exception e) {
				}
				// The single argument packs a page title, a comma and the URL into one string for
				// the OpenUrl action.
				ActionRunner.runActionByName("actions.OpenUrl", Register2Activity.this,
						"用户协议,http://master.example/client/ArtilceShow?typeOrid=" + ridStr);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home only finishes, without setting a result; only a successful registration
				// sets RESULT_OK first.
				finish();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
