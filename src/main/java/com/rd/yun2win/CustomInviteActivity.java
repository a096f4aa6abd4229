package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

/**
 * Adds a contract invitee who is not among the contacts: name, mail, phone and the invitee's role
 * (one of R.array.invitee_types). Returned with RESULT_OK as the extras name, email, phone, type.
 */
public class CustomInviteActivity extends BaseSherlockActivity {

	EditText mNameText;
	EditText mMailText;
	EditText mPhoneText;
	Spinner mTypeSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("添加邀请人");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		mNameText = addField(root, "姓名", InputType.TYPE_CLASS_TEXT);
		mNameText.setId(R.id.custom_invite_name);
		mMailText = addField(root, "邮箱", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mMailText.setId(R.id.custom_invite_mail);
		mPhoneText = addField(root, "手机", InputType.TYPE_CLASS_PHONE);
		mPhoneText.setId(R.id.custom_invite_phone);
		TextView typeLabel = new TextView(this);
		typeLabel.setText("身份");
		root.addView(typeLabel);
		mTypeSpinner = new Spinner(this);
		mTypeSpinner.setId(R.id.custom_invite_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.invitee_types));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(adapter);
		root.addView(mTypeSpinner);
		Button ok = new Button(this);
		ok.setId(R.id.custom_invite_ok);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private EditText addField(LinearLayout root, String label, int inputType) {
		TextView tv = new TextView(this);
		tv.setText(label);
		root.addView(tv);
		EditText et = new EditText(this);
		et.setInputType(inputType);
		root.addView(et, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return et;
	}

	final void done() {
		String name = mNameText.getText().toString().trim();
		String mail = mMailText.getText().toString().trim();
		String phone = mPhoneText.getText().toString().trim();
		if (name.length() == 0) {
			MessageUtils.showToast(this, "请填写姓名");
			return;
		}
		// The invitation reaches the person by mail or phone, so one of them is needed.
		if (mail.length() == 0 && phone.length() == 0) {
			MessageUtils.showToast(this, "请填写邮箱或手机");
			return;
		}
		if (mail.length() > 0 && !CommonUtils.isEmail(mail)) {
			MessageUtils.showToast(this, "请输入正确的邮箱");
			return;
		}
		if (phone.length() > 0 && !CommonUtils.isPhoneNumber(phone)) {
			MessageUtils.showToast(this, "请输入正确的手机号码");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("email", mail);
		intent.putExtra("phone", phone);
		intent.putExtra("type", (String) mTypeSpinner.getSelectedItem());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
