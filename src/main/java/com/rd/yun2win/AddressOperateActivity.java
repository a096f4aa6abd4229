package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.rd.bean.AddressTemplate;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;

/**
 * 新增或编辑收货地址。编辑时地址由 "address" 传入；保存（AddressTemplate_store）成功后，带服务器返回 id 的
 * 地址以 "address" 返回 RESULT_OK。
 */
public class AddressOperateActivity extends BaseSherlockActivity {

	private final int MSG_SAVE_OK = 0;
	private final int MSG_INFO = 1;

	AppContext _context;
	AddressTemplate address;
	EditText edtName, edtPhone, edtZipCode, edtAddress;
	ProgressDialog dialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case MSG_SAVE_OK:
				MessageUtils.showToast(_context, "收货地址已保存！");
				Intent data = new Intent();
				data.putExtra("address", address);
				setResult(RESULT_OK, data);
				finish();
				break;
			case MSG_INFO:
				MessageUtils.showToast(_context, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_operate);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		_context = (AppContext) getApplication();

		edtName = (EditText) findViewById(R.id.addr_edt_name);
		edtPhone = (EditText) findViewById(R.id.addr_edt_phone);
		edtZipCode = (EditText) findViewById(R.id.addr_edt_zipcode);
		edtAddress = (EditText) findViewById(R.id.addr_edt_address);

		address = (AddressTemplate) getIntent().getSerializableExtra("address");
		if (address == null) {
			setTitle("新增地址");
		} else {
			setTitle("编辑地址");
			edtName.setText(address.getName());
			edtPhone.setText(address.getPhone());
			edtZipCode.setText(address.getZipCode());
			edtAddress.setText(address.getAddressContent());
		}

		((Button) findViewById(R.id.addr_btn_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Every field is required. Returns false and marks the empty fields otherwise.
	 */
	final boolean check() {
		boolean ok = true;
		if (CommonUtils.isBlank(edtName.getText().toString())) {
			edtName.setError("请填写收件人！");
			ok = false;
		}
		if (CommonUtils.isBlank(edtPhone.getText().toString())) {
			edtPhone.setError("请填写电话！");
			ok = false;
		}
		if (CommonUtils.isBlank(edtZipCode.getText().toString())) {
			edtZipCode.setError("请填写邮编！");
			ok = false;
		}
		if (CommonUtils.isBlank(edtAddress.getText().toString())) {
			edtAddress.setError("请填写详细地址！");
			ok = false;
		}
		return ok;
	}

	final void save() {
		if (!check()) {
			return;
		}
		final String id = address == null ? null : address.getId();
		final String name = edtName.getText().toString().trim();
		final String phone = edtPhone.getText().toString().trim();
		final String zipCode = edtZipCode.getText().toString().trim();
		final String detail = edtAddress.getText().toString().trim();
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					String newId = ApiPersonalCenter.AddressTemplate_store(_context, id, name, phone, detail, zipCode);
					if (CommonUtils.isBlank(newId)) {
						handler.sendMessage(handler.obtainMessage(MSG_INFO, "保存收货地址失败！"));
						return;
					}
					// The list screen gets the stored values back, with the id the server gave.
					AddressTemplate saved = address == null ? new AddressTemplate() : address;
					saved.setId(newId);
					saved.setName(name);
					saved.setPhone(phone);
					saved.setZipCode(zipCode);
					saved.setAddressContent(detail);
					address = saved;
					handler.sendEmptyMessage(MSG_SAVE_OK);
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(MSG_INFO, "保存收货地址失败！\n详情：" + AppException.getMsg(e)));
				}
			}
		});
		dialog = ProgressDialogUtil.show(this, "正在保存，请稍候...");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
