/*
 * Runs the first step of sign-up: it reads a name, a phone number or email, and a password, checks
 * them, and then registers on a background task. If check() leaves the phone empty, the email path
 * is used. Otherwise the phone path is used, which asks the server for a verification code.
 * Background results come back to mHandler on the main thread, which closes the progress dialog
 * and either shows a dialog or toast or opens RegisterVerifyActivity. Back and the home arrow both
 * replace this screen with the login screen.
 */
package com.norletor.ui.loginRegister;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.hotwifi.asset.ApkInfo;
import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.BasicRecord;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.yun2win.R;

import java.net.URLEncoder;

public class RegisterActivity extends BaseSherlockActivity {
	
	private Button btnRegister;
	private final int requestCode = 10001;
	/**
	 * The company and email views are hidden, but check() writes into them and the phone path of
	 * register() reads their text back.
	 */
	EditText etCompany, etName, etMobilePhone, etEmail, etPwd;
	private EditText etPwd1;
	private CheckBox seePwdCB, protocol_cb;
	AppContext _context;
	ProgressDialog dialog;
	/**
	 * Filled by check() on every tap and then read by both background paths. It is also passed
	 * whole to RegisterVerifyActivity so that screen can request the code again.
	 */
	BasicRecord userForRegister = new BasicRecord();
	
	/**
	 * The email path sends what 1001 (success) or 1002 (error text). The phone path leaves what at
	 * 0 and puts 1 (success) or -1 (failure) in arg1, so every phone result falls into the final
	 * else.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if( 1001 == msg.what ){
				mailRegisterSec();
				
			}else if( 1002 == msg.what ){
				if(msg.obj instanceof String){
					String error = (String)msg.obj;
					// This one server error code is shown as a dialog asking the user to confirm
					// the mailbox; any other error text is only shown as a toast.
					if( "ERROR_MESSAGE_NOT_VALIDATE_MAIL".equals(error) ){
						mailRegisterFail("该邮箱正在等待验证，请到邮箱确认验证！");
					}
					else{
						MessageUtils.showToast(_context, (String)msg.obj);
					}
				}
				
			}else{
				// On phone success the password goes both as the "data" extra and inside the
				// record. The early return skips the second dismiss at the end.
				if(1 == msg.arg1){
					try {
						dialog.dismiss();
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						Intent intent = new Intent(RegisterActivity.this, RegisterVerifyActivity.class);
						intent.putExtra("data", userForRegister.password);
						intent.putExtra("user", userForRegister);
						startActivity(intent);
						return;
					} catch (Exception e) {
						Log.e("", e.getMessage());
						return;
					}
				}
				Log.e("", "RegisterActivity : " + (String)msg.obj);
				MessageUtils.showToast(_context, (String)msg.obj);
			}
			dialog.dismiss();
		}
	};

	/** 
	 * 构造方法
	 *    
	 */
	public RegisterActivity() {
		super();
	}

	/** 
	 * 初始化
	 *    
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		setContentView(R.layout.activity_register);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("注册");
		_context = (AppContext) this.getApplication();
		etCompany = (EditText) findViewById(R.id.et_company);
		etCompany.setVisibility(View.GONE);
		etName = (EditText) findViewById(R.id.et_name);
		etMobilePhone = (EditText) findViewById(R.id.et_mobile_phone);
		etEmail = (EditText) findViewById(R.id.et_email);
		etEmail.setVisibility(View.GONE);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etPwd1 = (EditText) findViewById(R.id.et_repwd);
		etPwd1.setVisibility(View.GONE);
		btnRegister = (Button) findViewById(R.id.btn_register);
		seePwdCB = (CheckBox)findViewById(R.id.see_pwd_cb);
		protocol_cb = (CheckBox)findViewById(R.id.protocol_cb);
		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		seePwdCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override 
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// Changing the transformation method moves the cursor, so the position is saved
				// here and restored afterwards.
				int selectStart = etPwd.getSelectionStart();
				if (checked){
					etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				etPwd.setSelection(selectStart);
			}
		});
		
		protocol_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override 
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// Only ticking the box opens the agreement page; unticking does nothing. If
				// encoding fails, the title stays empty and the page is still opened.
				if (checked){
					String title = "";
					try {
						title = URLEncoder.encode("协议-用户注册协议", "utf-8");
					} catch (Exception e) {}
					ActionRunner.runActionByName("actions.OpenUrl", RegisterActivity.this, 
							"用户协议,http://master.service.example/client/ArtilceShow?typeOrid="+title);
				}
			}
		});
	}

	/** 
	 * 校验合法性
	 *    
	 * @return
	 */
	private boolean check() { 
		// Company is always set to a fixed value and copied into the hidden view so the phone path
		// sends it.
		userForRegister.company = "未知";
		etCompany.setText(userForRegister.company);
		userForRegister.name = etName.getText().toString().trim();
		if ("".equals(userForRegister.name)){
			MessageUtils.showToast(_context, "姓名不能为空");
			return false;
		}
		userForRegister.phone = etMobilePhone.getText().toString().trim();
		if ("".equals(userForRegister.phone)){
			MessageUtils.showToast(_context, "手机/邮箱不能为空");
			return false;
		}else if(CommonUtils.isPhoneNumber(userForRegister.phone)){
			userForRegister.email = "none@qq.com";
		}else if(CommonUtils.isEmail(userForRegister.phone)){
			userForRegister.email = userForRegister.phone;
			userForRegister.phone = "";
		}else{
			MessageUtils.showToast(_context, "手机/邮箱不正确");
			return false;
		}

		// Copied into the hidden email view because the phone path of register() reads the email
		// from the view, not from the record.
		etEmail.setText(userForRegister.email);
		userForRegister.password = etPwd.getText().toString().trim();
		if ("".equals(userForRegister.password)){
			MessageUtils.showToast(_context, "密码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 进入到登录界面
	 */
	final void goLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}
	
	/**
	 * 邮件注册错误
	 * @param arg
	 */
	final void mailRegisterFail(String arg){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RegisterActivity.this);
		builder.setTitle("注册提示");
		builder.setMessage(arg);
		builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * 邮件注册成功
	 */
	final void mailRegisterSec(){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RegisterActivity.this);
		builder.setTitle("注册提示");
		builder.setMessage("感谢您注册示例应用，请到您的邮箱及时激活账号！");
		builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goLogin();
			}
		});
		builder.show();
	}

	/**
	 * 执行注册操作
	 */
	final void register() {
		// check() runs before the agreement test, so field errors are reported first. Both
		// branches keep the new progress dialog in the shared field that mHandler dismisses.
		if( check() ){
			if( !protocol_cb.isChecked() ){
				MessageUtils.showToast(_context, "您还未同意用户协议！");
				return;
			}
			if( CommonUtils.isBlank(userForRegister.phone) ){	//邮箱注册
				dialog = ProgressDialog.show(this, "",
						"正在发送邮件...", true, true);
				TaskExecutor.getInstance().executeInBackground(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The name is read from the view again on the worker thread, while the
							// email and password come from the record that check() filled.
							ApiClient.registerByMail(_context, etName.getText().toString().trim(), 
									userForRegister.email,
									userForRegister.password,
									ApkInfo.findSharedApkName(_context) );
							mHandler.sendEmptyMessage(1001);
						} catch (Exception e) {
							Message msg = Message.obtain();
							msg.what = 1002;
							msg.obj = AppException.getMsg(e);
							mHandler.sendMessage(msg);
						}
					}
				});
			}
			else{	//手机号注册
				dialog = ProgressDialog.show(this, "",
						"正在获取验证码...", true, true);
				TaskExecutor.getInstance().executeInBackground(new Runnable() {

					@Override
					public void run() {
						try {
							ApiClient.register(_context, etCompany.getText().toString().trim(), 
									etName.getText().toString().trim(), etMobilePhone.getText().toString().trim(),
									etEmail.getText().toString().trim(), userForRegister.password, 
									ApkInfo.findSharedApkName(_context) );
							Message msg = Message.obtain();
							msg.arg1 = 1;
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
	}
	@Override
    public void onBackPressed() {
        goLogin();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	// The home arrow goes to the login screen, and the call still falls through to the
    	// superclass handler.
    	case android.R.id.home:
    		goLogin();
    		break;
		
		default:
			break;
    		
		}
    	return super.onOptionsItemSelected(item);
    }

}
