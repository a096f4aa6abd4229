package com.rd.widget.contactor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.sortlistview.CharacterParser;
import com.rd.widget.sortlistview.PinyinComparator;
import com.rd.widget.sortlistview.SortModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks people from the members of one qun (extras "qunid", "qunname") for the contact chooser.
 * Each tap adds the member to or removes it from AppContextAttach.getSortModels() at once and tells
 * ContactorChooserActivity (what 101). The login user and existing members of the qun being filled
 * (getQunMembers) cannot be toggled.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PersonChooserActivity extends BaseSherlockActivity {

	AppContext appContext;
	String qunid;
	String qunname;
	ListView listView;
	QunMemberAdapter adapter;
	List<SortModel> dataList = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		qunid = bundle == null ? "" : bundle.getString("qunid", "");
		qunname = bundle == null ? "" : bundle.getString("qunname", "");
		setTitle(CommonUtils.isBlank(qunname) ? "选择群成员" : qunname);
		setContentView(R.layout.contactor_person_choose);
		listView = (ListView) findViewById(R.id.lv_qunmember_display);
		adapter = new QunMemberAdapter(appContext, dataList, "selector");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle((SortModel) adapter.getItem(position));
			}
		});
		List members = null;
		try {
			members = QunMember.query(appContext, qunid);
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
		if (members != null && members.size() > 0) {
			show(members);
		} else {
			fetchMembers();
		}
	}

	private void fetchMembers() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					show((List) msg.obj);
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
					List<QunMember> members = ApiClient.qunMembersGets(appContext, qunid);
					QunMember.addMembersReplace(appContext, members);
					msg.arg1 = 1;
					msg.obj = members;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	final void show(List members) {
		dataList.clear();
		String selectedIds = ",";
		for (SortModel model : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
			selectedIds += model.getId() + ",";
		}
		CharacterParser parser = CharacterParser.getInstance();
		for (Object o : members) {
			QunMember member = (QunMember) o;
			SortModel model = new SortModel();
			model.setId(member.getUid());
			model.setName(member.getName());
			model.setPinYin(member.getPinyin());
			model.setSex(member.getSex());
			model.setType("contactor");
			String letter = "#";
			try {
				String str = CommonUtils.isBlank(member.getPinyin()) ? member.getName() : member.getPinyin();
				String first = parser.getSelling(str).substring(0, 1).toUpperCase();
				if (first.matches("[A-Z]")) {
					letter = first;
				}
			} catch (Exception e) {
				letter = "#";
			}
			model.setSortLetters(letter);
			boolean selected = selectedIds.contains("," + member.getUid() + ",")
					|| AppContextAttach.getInstance().getQunMembers().contains(member.getUid());
			model.setSelectedStatus(selected ? "true" : "false");
			dataList.add(model);
		}
		Collections.sort(dataList, new PinyinComparator());
		adapter.notifyDataSetChanged();
	}

	final void toggle(SortModel model) {
		String me = LoginUtil.getLoginUid2().toUpperCase();
		if (me.equals(model.getId()) || AppContextAttach.getInstance().getQunMembers().contains(model.getId())) {
			return;
		}
		List<SortModel> selection = AppContextAttach.getInstance().getSortModels();
		if ("true".equals(model.getSelectedStatus())) {
			for (int i = 0; i < selection.size(); i++) {
				if (model.getId().equals(selection.get(i).getId())) {
					selection.remove(i);
					break;
				}
			}
			model.setSelectedStatus("false");
		} else {
			model.setSelectedStatus("true");
			selection.add(model);
		}
		adapter.notifyDataSetChanged();
		if (ContactorChooserActivity.selectorHandler != null) {
			Message msg = new Message();
			msg.what = 101;
			msg.obj = "";
			ContactorChooserActivity.selectorHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home || item.getItemId() == 1) {
			finish();
		}
		return true;
	}
}
