/*
 * Shows an invite screen for a contact who has no account, found by phone number or email address.
 * The keyword and its type are read from the launching intent's extras and fill the labels. An
 * invite button is shown only for the two known types. prepareControls must run before
 * initControls, because the latter writes into views the former looks up. The button's listener
 * reads and assigns keyword, keywordtype, appContext, mHandler and dialog through this activity's
 * package-visible fields. The back key and the action-bar home item both finish with
 * RESULT_CANCELED.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;

public class ContactorInviteActivity extends BaseSherlockActivity {
	/**
	 * Set in initControls to the same fixed notice whatever the extras hold.
	 */
	private String inviteinfo;
	/**
	 * appContext, mHandler and dialog are package-visible so InviteButtonClickListener can use and
	 * assign them; mHandler and dialog stay null until an email invite is clicked.
	 */
	AppContext appContext;// Global Application

	Handler mHandler;
	private Button btnInvite;
	ProgressDialog dialog;

	private TextView tv_keyword;
	/**
	 * keyword and keywordtype come from the extras and stay package-visible because the click
	 * listener reads them to address the SMS or mail.
	 */
	String keyword;
	private TextView tv_inviteinfo;
	private TextView tv_keywordtype;
	String keywordtype;
	private TextView tv_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 左上角图标是否显示

		appContext = (AppContext) getApplication();
		// Any exception during setup is logged and reported to the user. Without extras, initControls fails at its first
		// read and the screen is left unfilled.
		try {
			prepareControls();
			initControls(getIntent().getExtras());
		} catch (Exception ex) {
			Log.e("ContactorInviteActivity", "setup failed", ex);
			Toast.makeText(this, "页面加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void prepareControls() {
		setUnShowHome();
		// The layout has to be in place before the findViewById calls below, or they find no
		// views.
		setContentView(R.layout.contactor_invitelist_item);
		tv_keywordtype = (TextView) findViewById(R.id.keywordtype);
		tv_keyword = (TextView) findViewById(R.id.keyword);
		tv_inviteinfo = (TextView) findViewById(R.id.inviteinfo);

		btnInvite = (Button) findViewById(R.id.indtn_invite);
	}

	private void initControls(Bundle extras) {
		setTitle("好友邀请");

		this.keywordtype = extras.getString("keywordtype");
		this.keyword = extras.getString("keyword");
		inviteinfo = "此用户未开通示例云";
		tv_keyword.setText(keyword);
		// keywordtype "phone" or "email" picks a label; any other value, null included, leaves the
		// label empty.
		if ("phone".equals(keywordtype)) {
			tv_keywordtype.setText("手机号码");
		} else if ("email".equals(keywordtype)) {
			tv_keywordtype.setText("邮件地址");
		} else {
			tv_keywordtype.setText("");
		}
		tv_inviteinfo.setText(inviteinfo);

		// The button is keyed off the label text, so an empty label means an unknown type: for
		// example keywordtype "qq" gives label "", the listener is cleared and the button is GONE.
		if ("".equals(tv_keywordtype.getText())) {
			btnInvite.setOnClickListener(null);
			btnInvite.setVisibility(View.GONE);
		} else {
			// Only "phone" and "email" reach this branch, so the else case is always email.
			if ("phone".equals(keywordtype)) {
				btnInvite.setText("短信邀请加入我的好友");
			} else {
				btnInvite.setText("邮件邀请加入我的好友");
			}
			btnInvite.setVisibility(View.VISIBLE);
			btnInvite.setOnClickListener(new InviteButtonClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 获取新的Intent对象
			Intent intent = new Intent();
			// 定义Bundle对象，用于数据传递
			Bundle bundle = new Bundle();
			// The result intent carries an empty bundle, so the caller gets no data besides
			// RESULT_CANCELED.
			intent.putExtras(bundle);
			// 设置该Activity的运行结果为RESULT_CANCELED
			ContactorInviteActivity.this.setResult(RESULT_CANCELED, intent);
			// 结束该Activity
			this.finish();
		} else {
			// Keys other than back go to the superclass, and its result is returned.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 获取新的Intent对象
			Intent intent = new Intent();
			// 定义Bundle对象，用于数据传递
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			// 设置该Activity的运行结果为RESULT_CANCELED
			ContactorInviteActivity.this.setResult(RESULT_CANCELED, intent);
			// 结束该Activity
			this.finish();

		}
		// True is returned for every item, including ids other than home.
		return true;
	}

}
