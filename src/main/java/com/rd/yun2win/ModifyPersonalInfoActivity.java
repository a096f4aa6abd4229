package com.rd.yun2win;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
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
 * 修改个人信息的一项：bundle 中的 flag 决定是哪一项
 * （100 姓名，101 昵称，102 邮箱，103 手机，105 职位，106 公司，107 密码）
 */
public class ModifyPersonalInfoActivity extends BaseSherlockActivity {

	public static final int FLAG_NAME = 100, FLAG_NICK = 101, FLAG_EMAIL = 102,
			FLAG_PHONE = 103, FLAG_POSITION = 105, FLAG_COMPANY = 106,
			FLAG_PASSWORD = 107;

	private AppContext _context;
	private int flag;
	private EditText valueET;
	private EditText codeET;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = (AppContext) getApplication();
		setContentView(R.layout.activity_modify_personal_info);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		flag = bundle == null ? FLAG_NAME : bundle.getInt("flag", FLAG_NAME);

		TextView labelTV = (TextView) findViewById(R.id.modify_info_label);
		valueET = (EditText) findViewById(R.id.modify_info_et);
		codeET = (EditText) findViewById(R.id.modify_info_code_et);
		View getCodeBtn = findViewById(R.id.modify_info_getcode);

		UserInfo user = AppContextAttachForStart.getInstance().getLoginInfo(_context);
		String title;
		String current = null;
		switch (flag) {
		case FLAG_NICK:
			title = "昵称";
			current = user.getNick();
			break;
		case FLAG_EMAIL:
			title = "邮箱";
			current = user.getMail();
			break;
		case FLAG_PHONE:
			title = "手机";
			current = AppContextAttachForStart.getInstance().loginPhone;
			break;
		case FLAG_POSITION:
			title = "职位";
			current = user.getPosition();
			break;
		case FLAG_COMPANY:
			title = "公司";
			current = user.getCompanyName();
			break;
		case FLAG_PASSWORD:
			title = "新密码";
			valueET.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		default:
			title = "姓名";
			current = user.getName();
			break;
		}
		setTitle("修改" + (flag == FLAG_PASSWORD ? "密码" : title));
		labelTV.setText(title);
		if (current != null) {
			valueET.setText(current);
		}
		boolean needCode = flag == FLAG_PHONE || flag == FLAG_PASSWORD;
		codeET.setVisibility(needCode ? View.VISIBLE : View.GONE);
		getCodeBtn.setVisibility(needCode ? View.VISIBLE : View.GONE);
		getCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCode();
			}
		});
		findViewById(R.id.modify_info_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == 1) {
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 2) {
				MessageUtils.showToast(_context, "验证码已发送");
			} else {
				MessageUtils.showToast(_context, (String) msg.obj);
			}
		}
	};

	/** 手机：发到新号码；密码：发到登录用户的手机或邮箱 */
	private void requestCode() {
		final String value = valueET.getText().toString().trim();
		if (flag == FLAG_PHONE && !CommonUtils.isPhoneNumber(value)) {
			MessageUtils.showToast(_context, "请输入正确的手机号码");
			return;
		}
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					if (flag == FLAG_PHONE) {
						ApiPersonalCenter.getVerifyCode(_context, value);
					} else {
						Person p = ApiPersonalCenter.Person_get(_context);
						ApiClient.findBackPassword(_context,
								CommonUtils.isBlank(p.phone) ? p.mail : "", p.phone);
					}
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}

	private void save() {
		final String value = valueET.getText().toString().trim();
		final String code = codeET.getText().toString().trim();
		if (CommonUtils.isBlank(value)) {
			MessageUtils.showToast(_context, "内容不能为空");
			return;
		}
		if ((flag == FLAG_PHONE || flag == FLAG_PASSWORD) && CommonUtils.isBlank(code)) {
			MessageUtils.showToast(_context, "请输入验证码");
			return;
		}
		if (flag == FLAG_EMAIL && !CommonUtils.isEmail(value)) {
			MessageUtils.showToast(_context, "请输入正确的邮箱");
			return;
		}
		dialog = ProgressDialog.show(this, "", "正在保存...", true, false);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					AppContextAttachForStart attach = AppContextAttachForStart.getInstance();
					UserInfo user = attach.getLoginInfo(_context);
					switch (flag) {
					case FLAG_NICK:
						ApiPersonalCenter.Person_setNickName(_context, value);
						user.setNick(value);
						break;
					case FLAG_PHONE:
						ApiPersonalCenter.changePhone(_context, code);
						attach.loginPhone = value;
						break;
					case FLAG_COMPANY:
						ApiPersonalCenter.Person_changeCompanyName(_context, value);
						user.setCompanyName(value);
						break;
					case FLAG_PASSWORD:
						if (!ApiPersonalCenter.Person_storePassword(_context, code, value)) {
							throw AppException.run(new Exception("验证码不正确"));
						}
						user.setPassword(value);
						break;
					default:
						Person p = ApiPersonalCenter.Person_get(_context);
						String name = flag == FLAG_NAME ? value : p.name;
						String mail = flag == FLAG_EMAIL ? value : p.mail;
						String position = flag == FLAG_POSITION ? value : p.position;
						ApiPersonalCenter.Person_store(_context, name, mail, p.phone,
								position, p.signing, p.borndate, p.sex, p.department);
						user.setName(name);
						user.setMail(mail);
						user.setPosition(position);
						break;
					}
					attach.saveLoginInfo(_context, user);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}
}
