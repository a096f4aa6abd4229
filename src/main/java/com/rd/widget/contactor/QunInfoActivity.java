package com.rd.widget.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群成员: all members of a qun ("qunid") as a grid of heads, refreshed from the server. With "type"
 * = "create" the members of a qun being created come in "qunmembers" instead. A tap opens the
 * member's page.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class QunInfoActivity extends BaseSherlockActivity {

	AppContext appContext;
	String qunid;
	String qunname;
	String type;
	GridView gv_member;
	QunInfoAdapter adapter;
	List members = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		qunid = bundle.getString("qunid", "");
		qunname = bundle.getString("qunname", "");
		type = bundle.getString("type", "");
		setContentView(R.layout.contactor_qun_info);
		gv_member = (GridView) findViewById(R.id.gv_qun_chatinfo_member);
		adapter = new QunInfoAdapter(appContext, members, "display");
		gv_member.setAdapter(adapter);
		gv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QunMember member = (QunMember) members.get(position);
				if ("QUN_ADD".equals(member.getUid()) || "QUN_SUB".equals(member.getUid())) {
					return;
				}
				Intent intent = new Intent(QunInfoActivity.this, MyPageActivity.class);
				intent.putExtra("uid", member.getUid());
				intent.putExtra("userName", member.getName());
				startActivity(intent);
			}
		});
		if ("create".equals(type)) {
			List given = (List) bundle.getSerializable("qunmembers");
			show(given == null ? new ArrayList() : given);
		} else {
			try {
				show(QunMember.query(appContext, qunid));
			} catch (SQLException e) {
				LogUtil.logException(e);
			}
			refresh();
		}
	}

	final void show(List list) {
		members.clear();
		if (list != null) {
			for (Object o : list) {
				QunMember member = (QunMember) o;
				if (!"QUN_ADD".equals(member.getUid()) && !"QUN_SUB".equals(member.getUid())) {
					members.add(member);
				}
			}
		}
		setTitle((CommonUtils.isBlank(qunname) ? "群成员" : qunname) + "(" + members.size() + ")");
		adapter.notifyDataSetChanged();
	}

	final void refresh() {
		if (CommonUtils.isBlank(qunid)) {
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					show((List) msg.obj);
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<QunMember> list = ApiClient.qunMembersGets(appContext, qunid);
					QunMember.addMembersReplace(appContext, list);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch (Exception e) {
					LogUtil.logException(e);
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
