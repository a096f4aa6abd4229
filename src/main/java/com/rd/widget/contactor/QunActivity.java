package com.rd.widget.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessagesActivity;

import java.util.Collections;
import java.util.List;

/**
 * 我的群: the quns of the logged-in user, from the local table and then refreshed from the server.
 * A tap opens the qun's chat. The menu creates a qun, joins one by its number or lists the public quns.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class QunActivity extends BaseSherlockActivity {

	AppContext appContext;
	ListView listView;
	LinearLayout ll_notice;
	QunAdapter adapter;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		type = bundle == null ? "" : bundle.getString("type", "");
		setTitle("group".equals(type) ? "我的群" : "群组");
		setContentView(R.layout.contactor_qun_list);
		listView = (ListView) findViewById(R.id.lv_qun);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		adapter = new QunAdapter(appContext, null, "qun");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Qun qun = (Qun) adapter.getItem(position);
				AppContextAttach.getInstance().setOtherSideInfo(qun.getId(), qun.getName(), "qun");
				Intent intent = new Intent(QunActivity.this, MessagesActivity.class);
				Bundle b = new Bundle();
				b.putString("chattype", "qun");
				b.putString("qunid", qun.getId());
				b.putString("qunname", qun.getName());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showQuns(Qun.query(appContext));
		refreshQuns();
	}

	final void showQuns(List quns) {
		adapter.setList(quns);
		ll_notice.setVisibility(quns == null || quns.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/** Fetches the quns from the server, stores them and shows them by name. */
	final void refreshQuns() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					showQuns((List) msg.obj);
				} else if (msg.obj instanceof String) {
					MessageUtils.showToast(appContext, (String) msg.obj);
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					List<Qun> quns = ApiClient.qunGets(appContext);
					Qun.addReplaceQuns(appContext, quns);
					Collections.sort(quns);
					msg.arg1 = 1;
					msg.obj = quns;
				} catch (Exception e) {
					LogUtil.logException(e);
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "创建群").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, 2, 1, "加入群").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, 3, 2, "公开的群").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == 1) {
			Intent intent = new Intent(this, QunCreateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("qunid", "");
			bundle.putString("qunname", "");
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (item.getItemId() == 2) {
			Intent intent = new Intent(this, QunNameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("qunsearch", "true");
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (item.getItemId() == 3) {
			startActivity(new Intent(this, QunPublicActivity.class));
		}
		return true;
	}
}
