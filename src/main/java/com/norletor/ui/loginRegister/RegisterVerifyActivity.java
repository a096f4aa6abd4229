/*
 * Runs the second step of phone sign-up: the user types the code sent by the server, and verify()
 * submits it on a background task. On success, handler stores the returned user together with the
 * password passed in from RegisterActivity, then opens the main screen. A countdown thread started
 * in onCreate lowers `times` once a second and posts WHAT_TIMES, so the resend label updates until
 * it reaches zero. After that a tap re-sends the original registration request and restarts the
 * countdown. Back and home return to a new RegisterActivity.
 */
package com.norletor.ui.loginRegister;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.hotwifi.asset.ApkInfo;
import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.BasicRecord;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.net.URLEncoder;

public class RegisterVerifyActivity extends BaseSherlockActivity {
	 /**
	  * Shares the value 1001 with no other message, so every 1001 here is a countdown tick.
	  */
	 private final int WHAT_TIMES = 1001;

	AppContext _context;
	EditText editText;
	int times;
	/**
	 * Both flags are written from background threads and read on tap. Together they block a resend
	 * while a countdown or an earlier resend is still running.
	 */
	volatile boolean timesHasStarted = false;
	volatile boolean resendPending = false;
	// 等待时间 单位s
	private final int waitTimes = 90;
	private Button button;
	TextView button1;
	String pwd;
	ProgressDialog dialog;
	Activity _activity = null;
	BasicRecord userForRegister;

	/**
	 * Message codes are WHAT_TIMES for ticks, 1 for verify success, -1 for error text, 1002 for
	 * resend done and 1003 to open the main screen directly.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				
				if( WHAT_TIMES == msg.what ){	//时间
					if( times <=0 ){
						button1.setText("重新获取");
						button1.setEnabled(true);
					}else{
						button1.setText("重新获取(" + times + "s)");
						if(button1.isEnabled()){
							button1.setEnabled(false);
						}
					}
				}
				else if( 1 == msg.what){
					dialog.dismiss();
					UserInfo userInfo = (UserInfo) msg.obj;
					userInfo.setPassword(pwd);
					AppContextAttachForStart.getInstance().saveLoginInfo(_context, userInfo);
					// Zeroing `times` makes the countdown loop end at its next decrement, so it
					// stops posting ticks after this screen closes.
					times = 0;
					goMain();
				}
				else if( -1 == msg.what){	//错误信息
					MessageUtils.showToast(_context, (String)msg.obj);
					dialog.dismiss();
				}
				else if( 1002 == msg.what){	
					//重新注册成功
					dialog.dismiss();
				}
				else if( 1003 == msg.what){
					goMain();
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	/**
	 * 进入到主界面
	 */
	final void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		this.finish();
	}

	private void goRegister() {
		startActivity(new Intent(this, RegisterActivity.class));
		this.finish();
	}
	
	/**
	 * Returns false when the tag field is blank. Otherwise it posts 1003 from a new thread, and
	 * the handler then opens the main screen.
	 */
	private boolean setQun(){
		String tag = ((EditText)findViewById(R.id.tag)).getText().toString().trim();
		if( CommonUtils.isBlank(tag) ){
			return false;
		}
		
		new Thread(new Runnable(){
			public void run(){
				
				handler.sendEmptyMessage(1003);
			}
		}).start();
		
		return true;
	}
	
	/**
	 * Synchronized together with the flag so only one countdown thread runs at a time. This
	 * matters because it is called from onCreate and also from the resend worker.
	 */
	final synchronized void startTimes(){
		if( !timesHasStarted ){
			timesHasStarted = true;
			times = waitTimes;
			new Thread(new Runnable(){
				public void run(){
					// Counts from 90 down to 0 inclusive, which is 91 ticks about a second apart.
					// The tick handled at 0 turns the label back into an enabled resend link.
					while( times >= 0 ){
						handler.sendEmptyMessage(WHAT_TIMES);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							LogUtil.logException(e);
						}
						times--;
					}
					timesHasStarted = false;
				}
			}).start();
		}
	}
	
	final void verify(){
		if( "".equals(editText.getText().toString().trim()) ){
			MessageUtils.showToast(_context, "验证码不能为空");
		}else{
			// The code and the tag field are read again on the worker thread and sent with
			// register2.
			dialog = ProgressDialog.show(this, "",
					"正在注册...", true, true);
			TaskExecutor.getInstance().executeInBackground(new Runnable() {

				@Override
				public void run() {
					try {
						UserInfo userInfo 
							= ApiClient.register2(_context, 
									editText.getText().toString().trim(), 
									((EditText)findViewById(R.id.tag)).getText().toString().trim() );
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = userInfo;
						handler.sendMessage(msg);
					}
					catch (Exception e) {
						Message msg = Message.obtain();
						msg.what = -1;
						msg.obj = AppException.getMsg(e);
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	/** 
	 * 初始化
	 *    
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setUnShowHome();
			setContentView(R.layout.activity_register_verify);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this._activity = this;
			setTitle("注册验证");
			_context = (AppContext) this.getApplication();
			// If the extras are missing, an exception is thrown here and logged by the outer
			// catch, and the rest of setup is skipped.
			pwd = getIntent().getExtras().getString("data");
			userForRegister = (BasicRecord) getIntent().getExtras().getSerializable("user");
			editText = (EditText) findViewById(R.id.et_company);
			button1 = (TextView) findViewById(R.id.tv_resend_code);
			startTimes();
			// startTimes() sets times to 90 before its thread starts, so this label shows 90.
			button1.setText("" + times + "后可重新获得验证码");
			button1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.e("", "button1 clicked");
					if( !timesHasStarted && !resendPending ){
						// Set before the request starts and cleared in finally, so taps made
						// during the request are ignored whether it succeeds or fails.
						resendPending = true;
						dialog = ProgressDialog.show(RegisterVerifyActivity.this, "",
								"正在重新获得验证码...", true, true);
						TaskExecutor.getInstance().executeInBackground(new Runnable() {
							
							@Override
							public void run() {
								try {
									// Sends the same fields that RegisterActivity stored in the
									// record, rather than anything read from this screen.
									ApiClient.register(_context, userForRegister.company, 
											userForRegister.name, userForRegister.phone,
											userForRegister.email, userForRegister.password,
											ApkInfo.findSharedApkName(_context) );
									handler.sendEmptyMessage(1002);
									startTimes();
								} catch (Exception e) {
									Message msg = Message.obtain();
									msg.what = -1;
									msg.obj = AppException.getMsg(e);
									handler.sendMessage(msg);
								} finally {
									resendPending = false;
								}
							}
						});
					}
					
				}
			});
			button = (Button) findViewById(R.id.btn_register);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					verify();
				}
			});
			

			CheckBox protocol_cb =  (CheckBox)findViewById(R.id.protocol_cb);
			protocol_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checked) {
					if (checked){
						String title = "";
						try {
							title = URLEncoder.encode("协议-用户注册协议", "utf-8");
						} catch (Exception e) {}
						ActionRunner.runActionByName("actions.OpenUrl", _activity, 
								"用户协议,http://master.service.example/client/ArtilceShow?typeOrid="+title);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	@Override
    public void onBackPressed() {
		// Starts a fresh registration screen instead of returning to the one that was finished
		// earlier.
		goRegister();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		goRegister();
    		break;
		
		default:
			break;
    		
		}
    	return super.onOptionsItemSelected(item);
    }

}
