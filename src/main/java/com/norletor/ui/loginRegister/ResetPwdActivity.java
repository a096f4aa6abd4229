/*
 * Lets a user set a new password using a reset code passed in the launching intent; the screen
 * closes at once if that code is absent. Tapping the reset button validates the two password
 * fields and shows a progress dialog. It then sends the code and the new password to the server on
 * a background thread. The result comes back through mHandler on the main thread, which dismisses
 * the dialog and either reports success and leaves or shows the error text.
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
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.yun2win.R;

public class ResetPwdActivity extends BaseSherlockActivity {
	EditText pwd1;
	private EditText pwd2;
	private Button reset;
	String code;
	AppContext _context;
	ProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setUnShowHome();
		setContentView(R.layout.activitity_resetpwd);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle("重置密码");
		_context=  (AppContext) this.getApplication();
		// The views and the click listener are only wired up when a reset code is present;
		// otherwise the activity finishes without binding them.
		if(getIntent().getExtras().containsKey("resetPwdCode")){
			code=getIntent().getExtras().getString("resetPwdCode");
			pwd1 = (EditText) findViewById(R.id.resetpwd_newPwd);
			pwd2 = (EditText) findViewById(R.id.resetpwd_confirm);
			reset = (Button) findViewById(R.id.resetpwd_action);
	
			reset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reset();
				}
			});
		}else{
			this.finish();
		}
		
	}
	/**
	 * Both fields are trimmed before comparison, so "abc " and "abc" count as matching; returns
	 * true only when the first field is non-blank and equal to the second.
	 */
	private boolean check() {
		boolean f = false;
		String p1 = pwd1.getText().toString().trim();
		String p2 = pwd2.getText().toString().trim();
		if (CommonUtils.isBlank(p1))
			MessageUtils.showToast(_context, "密码不能为空");
		else if (!p1.equals(p2))
			MessageUtils.showToast(_context, "两次密码输入不一致，请重新输入");
		else
			f = true;
		return f;
	}
	/**
	 * Handles the background result: what == 1 means success, and any other value carries the
	 * error text in obj.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				dialog.dismiss();
				if (1 == msg.what) {
					MessageUtils.showToast(_context, "密码重置成功");
					// Going back after success closes this screen.
					ResetPwdActivity.this.onBackPressed();
				} else {
					MessageUtils
							.showToast(_context, (String) msg.obj);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};
	final void reset() {
		if (check() == false) {
			return;
		}
		// The dialog is indeterminate and cancelable; cancelling it does not stop the background
		// request.
		dialog = ProgressDialog.show(this, "", "正在重置...", true, true);

		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				String p1 = pwd1.getText().toString().trim();
				try {
					if (ApiPersonalCenter.Person_storePassword(_context,
							code, p1)) {
						Message m=Message.obtain();
						m.what=1;
						// On success the stored login info gets the new password, so later use of
						// the saved credentials matches the server.
						UserInfo userInfo = AppContextAttachForStart.getInstance().getLoginInfo(_context);
						userInfo.setPassword(p1);
						AppContextAttachForStart.getInstance().saveLoginInfo(_context, userInfo);
						mHandler.sendMessage(m);
					} else {
						Message m=Message.obtain();
						m.what=-1;
						m.obj="重置密码失败";
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					// An exception is turned into a failure message with the same what value (-1)
					// as a rejected reset.
					Message m=Message.obtain();
					m.what=-1;
					m.obj=AppException.getMsg(e);
					mHandler.sendMessage(m);
				}
			}
		});

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button finishes the activity, then still passes the item on to the
		// superclass.
		switch(item.getItemId()){
			case android.R.id.home:{
				this.finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
}
