package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

/**
 * Sets our side's legal entity (the user's company) for a contract: the name is stored as the
 * user's company (Person_changeCompanyName). The result (code 1) carries the id the server returns
 * under the "idField" extra's name and the company name under the "nameField" extra's name.
 */
public class ContractQaSelectorActivity extends BaseSherlockActivity {

	AppContext mAppContext;
	EditText mNameText;
	ProgressDialog mDialog;
	String mIdField;
	String mNameField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("我方主体");
		mAppContext = (AppContext) getApplication();
		mIdField = getIntent().getStringExtra("idField");
		mNameField = getIntent().getStringExtra("nameField");
		if (mIdField == null) {
			mIdField = "Id";
		}
		if (mNameField == null) {
			mNameField = "Name";
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		TextView label = new TextView(this);
		label.setText("法人名称（公司全称）");
		root.addView(label);
		mNameText = new EditText(this);
		mNameText.setHint("请填写要增加的法人名称");
		UserInfo user = AppContextAttachForStart.getInstance().getLoginInfo(mAppContext);
		if (user != null && !CommonUtils.isBlank(user.getCompanyName())) {
			mNameText.setText(user.getCompanyName());
		}
		root.addView(mNameText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 1) {
				String[] idAndName = (String[]) msg.obj;
				Intent intent = new Intent();
				intent.putExtra(mIdField, idAndName[0]);
				intent.putExtra(mNameField, idAndName[1]);
				setResult(1, intent);
				finish();
			} else {
				MessageUtils.showToast(mAppContext, (String) msg.obj);
			}
		}
	};

	final void save() {
		final String name = mNameText.getText().toString().trim();
		// As in the Q&A itself, a name of fewer than 3 characters is not a full company name.
		if (name.length() < 3 || "未知".equals(name) || "unknow".equalsIgnoreCase(name)) {
			MessageUtils.showToast(mAppContext, "请填写完整的公司名称");
			return;
		}
		mDialog = ProgressDialog.show(this, "", "正在保存...", true, false);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					String id = ApiPersonalCenter.Person_changeCompanyName(mAppContext, name);
					AppContextAttachForStart attach = AppContextAttachForStart.getInstance();
					UserInfo user = attach.getLoginInfo(mAppContext);
					if (user != null) {
						user.setCompanyName(name);
						attach.saveLoginInfo(mAppContext, user);
					}
					mHandler.sendMessage(mHandler.obtainMessage(1, new String[] { id, name }));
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
