package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

/**
 * 群介绍: edits a qun's description. For a stored qun (extra "qun" with an id) the text is saved on
 * the server first; the text goes back as "description" with RESULT_OK. "initdesc" is the text
 * shown at the start.
 */
public class QunDescriptionActivity extends BaseSherlockActivity {

	AppContext appContext;
	EditText et_description;
	Qun qun;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("群介绍");
		appContext = (AppContext) getApplication();
		setContentView(R.layout.contactor_qun_description);
		et_description = (EditText) findViewById(R.id.et_qun_description_editor);
		Intent intent = getIntent();
		qun = (Qun) intent.getSerializableExtra("qun");
		CharSequence initdesc = intent.getCharSequenceExtra("initdesc");
		if (initdesc != null) {
			et_description.setText(initdesc);
		} else if (qun != null && qun.getDescription() != null) {
			et_description.setText(qun.getDescription());
		}
		et_description.setSelection(et_description.getText().length());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "保存").setIcon(R.drawable.saveicon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (item.getItemId() == 1) {
			save();
		}
		return true;
	}

	final void save() {
		final String description = et_description.getText().toString().trim();
		if (qun == null || CommonUtils.isBlank(qun.getId())) {
			back(description);
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.arg1 == 1) {
					back(description);
				} else {
					MessageUtils.showToast(appContext, (String) msg.obj);
				}
			}
		};
		progressDialog = ProgressDialog.show(this, "", "正在保存,请稍后...", true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					Qun saved = ApiClient.storeQun(appContext, qun.getId(), qun.getName(),
							String.valueOf(qun.getIsPublic()), String.valueOf(qun.getNeedValidate()),
							String.valueOf(qun.getIsInvisible()), description,
							String.valueOf(qun.getCaneveryoneaddmember()));
					if (saved != null) {
						Qun.addQun(appContext, saved);
					}
					CoopDocCommandSender.getInstance().sendModifyQunInfo(qun.getId());
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	final void back(String description) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("description", description);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}
}
