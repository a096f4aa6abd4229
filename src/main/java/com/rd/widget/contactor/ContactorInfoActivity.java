package com.rd.widget.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessagesActivity;

import java.util.List;

/**
 * 联系人信息 of a user of my company (extras "id" = uid, "name"): name, company, sex and
 * signature from the server. The button adds the user to my contacts, and once added it starts a
 * chat.
 */
public class ContactorInfoActivity extends BaseSherlockActivity {

	AppContext appContext;
	String _id;
	String _name;
	TextView tv_name;
	TextView tv_company;
	TextView tv_sex;
	TextView tv_signature;
	ImageView iv_portrait;
	Button btnAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("联系人信息");
		appContext = (AppContext) getApplication();
		_id = getIntent().getStringExtra("id");
		_name = getIntent().getStringExtra("name");
		setContentView(R.layout.contactor_info);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		btnAction = (Button) findViewById(R.id.contactor_info_add);
		tv_name.setText(_name);
		ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(_id), iv_portrait,
				R.drawable.avatar_default);
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Contactor.isMyContactor(appContext, _id)) {
					startChat();
				} else {
					addContactor();
				}
			}
		});
		showButton();
		loadInfo();
	}

	final void showButton() {
		btnAction.setText(Contactor.isMyContactor(appContext, _id) ? "发消息" : "添加到我的联系人");
	}

	final void show(Contactor contactor) {
		if (contactor == null) {
			return;
		}
		if (!CommonUtils.isBlank(contactor.getName())) {
			tv_name.setText(contactor.getName());
			_name = contactor.getName();
		}
		tv_company.setText(contactor.getCompanyName());
		tv_sex.setText(contactor.getSex());
		tv_signature.setText(contactor.getSignature());
	}

	final void loadInfo() {
		show(Contactor.queryByUid(appContext, _id));
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					show((Contactor) msg.obj);
				} else {
					MessageUtils.showToast(appContext, (String) msg.obj);
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					msg.obj = ApiClient.userInfoGet(appContext, _id);
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	final void addContactor() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					showButton();
					AppContextAttach.getInstance().loadContactorViewContactors();
					MessageUtils.showToast(appContext, "添加成功");
				} else {
					MessageUtils.showToast(appContext, (String) msg.obj);
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					List<Contactor> added = ApiClient.contactorAddFromMyCompanyUsers(appContext, _id);
					Contactor.add(appContext, added);
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	final void startChat() {
		Intent intent = new Intent(this, MessagesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("chattype", "p2p");
		bundle.putString("othersideid", _id);
		bundle.putString("othersidename", _name);
		intent.putExtras(bundle);
		startActivity(intent);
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
