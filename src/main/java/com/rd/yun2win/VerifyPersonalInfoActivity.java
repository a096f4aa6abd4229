package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.Person;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

/**
 * Completes the user's phone number and/or mail address before contract work goes on. Extras:
 * "person" (the user's Person) and "verifyType" (1 phone, 2 mail, 3 both; without it the phone).
 * The phone is confirmed with a verify code (Person_changePhone / Person_changePhone2), the mail is
 * stored with Person_store. The updated person goes back as "person" with result code 1.
 */
public class VerifyPersonalInfoActivity extends BaseSherlockActivity {

	AppContext mAppContext;
	Person mPerson;
	int mVerifyType;
	EditText mPhoneText;
	EditText mCodeText;
	EditText mMailText;
	ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("完善资料");
		mAppContext = (AppContext) getApplication();
		Bundle extras = getIntent().getExtras();
		mPerson = extras == null ? null : (Person) extras.getSerializable("person");
		if (mPerson == null) {
			mPerson = new Person();
		}
		mVerifyType = extras == null ? 1 : extras.getInt("verifyType", 1);
		if (mVerifyType < 1 || mVerifyType > 3) {
			mVerifyType = 1;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		ViewGroup.LayoutParams fill = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (needPhone()) {
			TextView label = new TextView(this);
			label.setText("手机号码");
			root.addView(label);
			LinearLayout row = new LinearLayout(this);
			mPhoneText = new EditText(this);
			mPhoneText.setInputType(InputType.TYPE_CLASS_PHONE);
			mPhoneText.setText(mPerson.phone == null ? "" : mPerson.phone);
			row.addView(mPhoneText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			Button getCode = new Button(this);
			getCode.setText("获取验证码");
			getCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestCode();
				}
			});
			row.addView(getCode);
			root.addView(row, fill);
			mCodeText = new EditText(this);
			mCodeText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mCodeText.setHint("验证码");
			root.addView(mCodeText, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (needMail()) {
			TextView label = new TextView(this);
			label.setText("邮箱地址");
			root.addView(label);
			mMailText = new EditText(this);
			mMailText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			mMailText.setText(mPerson.mail == null ? "" : mPerson.mail);
			root.addView(mMailText, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		root.addView(save, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	final boolean needPhone() {
		return mVerifyType == 1 || mVerifyType == 3;
	}

	final boolean needMail() {
		return mVerifyType == 2 || mVerifyType == 3;
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 1) {
				Intent intent = new Intent();
				intent.putExtra("person", mPerson);
				setResult(1, intent);
				finish();
			} else if (msg.what == 2) {
				MessageUtils.showToast(mAppContext, "验证码已发送");
			} else {
				MessageUtils.showToast(mAppContext, (String) msg.obj);
			}
		}
	};

	final void requestCode() {
		final String phone = mPhoneText.getText().toString().trim();
		if (!CommonUtils.isPhoneNumber(phone)) {
			MessageUtils.showToast(mAppContext, "请输入正确的手机号码");
			return;
		}
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					ApiPersonalCenter.getVerifyCode(mAppContext, phone);
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}

	final void save() {
		final String phone = needPhone() ? mPhoneText.getText().toString().trim() : null;
		final String code = needPhone() ? mCodeText.getText().toString().trim() : null;
		final String mail = needMail() ? mMailText.getText().toString().trim() : null;
		if (needPhone() && !CommonUtils.isPhoneNumber(phone)) {
			MessageUtils.showToast(mAppContext, "请输入正确的手机号码");
			return;
		}
		if (needPhone() && CommonUtils.isBlank(code)) {
			MessageUtils.showToast(mAppContext, "请输入验证码");
			return;
		}
		if (needMail() && !CommonUtils.isEmail(mail)) {
			MessageUtils.showToast(mAppContext, "请输入正确的邮箱");
			return;
		}
		mDialog = ProgressDialog.show(this, "", "正在保存...", true, false);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					AppContextAttachForStart attach = AppContextAttachForStart.getInstance();
					if (phone != null) {
						ApiPersonalCenter.changePhone(mAppContext, code);
						mPerson.phone = phone;
						attach.loginPhone = phone;
					}
					if (mail != null) {
						ApiPersonalCenter.Person_store(mAppContext, mPerson.name, mail, mPerson.phone,
								mPerson.position, mPerson.signing, mPerson.borndate, mPerson.sex,
								mPerson.department);
						mPerson.mail = mail;
						UserInfo user = attach.getLoginInfo(mAppContext);
						if (user != null) {
							user.setMail(mail);
							attach.saveLoginInfo(mAppContext, user);
						}
					}
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
