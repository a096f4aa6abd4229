/*
 * Starts password recovery from one input field that accepts either an email address or a phone
 * number. A click routes the trimmed text. An email triggers a background findBackPassword call,
 * and the result returns to the UI thread through handler as code 10001 (sent) or 10002 (error
 * text). A phone number is passed to FindPwdPhoneActivity in the phoneNum extra. The request start
 * and the handler share the dialog field, and the handler dismisses the dialog before acting on
 * either code; back and the action-bar home button both open LoginActivity.
 */
package com.norletor.ui.loginRegister;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

public class FindPwdActivity extends BaseSherlockActivity {
	private EditText contentET;
	private ProgressDialog dialog;

	/**
	 * Email is tested before phone, so text that passes both checks takes the email path; text
	 * that passes neither only shows a toast and starts no request.
	 */
	final void dealClick() {
		String input = contentET.getText().toString().trim();
		if (CommonUtils.isEmail(input)) {
			resetPwdByEmail(input);
		} else if (CommonUtils.isPhoneNumber(input)) {
			Intent itd = new Intent(this, FindPwdPhoneActivity.class);
			itd.putExtra("phoneNum", input);
			startActivity(itd);
		} else {
			MessageUtils.showToast(getApplicationContext(), "请输入正确的邮箱或者电话号码！");
		}
	}

	final void emailSended() {
		AlertDialog.Builder adb = new AlertDialog.Builder(FindPwdActivity.this);
		adb.setTitle("提示");
		adb.setMessage("重置密码已发送到您的邮箱，请登录您的邮箱查看！");
		adb.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goLogin();
			}
		});

		adb.show();
	}

	final void goLogin() {
		startActivity(new Intent(FindPwdActivity.this, LoginActivity.class));
	}

	private void resetPwdByEmail(final String s) {
		// The dialog is cancelable, so the user can close it while the request keeps running, and
		// the handler still reacts to the result afterwards.
		dialog = ProgressDialog.show(this, "", "正在发送邮件...", true, true);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// The email goes in the second argument with an empty third;
					// FindPwdPhoneActivity makes the same call the other way round, with an empty
					// email and the phone number.
					ApiClient.findBackPassword(AppContext.getAppContext(), s, "");
					Message message = Message.obtain();
					message.what = 0;
					message.arg1 = 1;
					handler.sendEmptyMessage(10001);
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(10002, AppException.getMsg(e)));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		goLogin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_find_pwd);

		contentET = (EditText) findViewById(R.id.etEmail);
		try {
			Intent itd = getIntent();
			// FindPwdPhoneActivity sends the number back in this extra when the user leaves it, so
			// the number they were using reappears here for editing.
			contentET.setText(itd.getStringExtra("phoneNum"));
		} catch (Exception e) {
		}

		findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealClick();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				goLogin();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	Handler handler = new Handler() {
		// Runs on the main thread; any code other than 10001 or 10002 only closes the dialog.
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == 10001) {
				emailSended();
			} else if (msg.what == 10002) {
				try {
					MessageUtils.showToast(getApplicationContext(), (String) msg.obj);
				} catch (Exception e) {
				}
			}
		}
	};
}
