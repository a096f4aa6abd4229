package com.rd.widget.contactor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.RequestCodes;
import com.rd.widget.sortlistview.SortModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 组成员: the members of one contact group (extras "id", "name"). A tap opens the member's page, a
 * long press removes the member from the group; the menu adds contacts through the contact chooser
 * and renames the group. The screen always closes with result 1, so the caller refreshes.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class GroupMemberActivity extends BaseSherlockActivity {

	AppContext appContext;
	String groupId;
	String groupName;
	ListView listView;
	GroupingAdapter adapter;
	List members = new ArrayList();
	boolean choosingMembers = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		groupId = bundle == null ? "" : bundle.getString("id", "");
		groupName = bundle == null ? "" : bundle.getString("name", "");
		setTitle(groupName);
		setContentView(R.layout.group_member_list);
		listView = (ListView) findViewById(R.id.lv_group_member);
		adapter = new GroupingAdapter(this, members, appContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupMember member = (GroupMember) members.get(position);
				Intent intent = new Intent(GroupMemberActivity.this, MyPageActivity.class);
				intent.putExtra("uid", member.getUid());
				intent.putExtra("userName", member.getName());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final GroupMember member = (GroupMember) members.get(position);
				new AlertDialog.Builder(GroupMemberActivity.this).setTitle("提示")
						.setMessage("确定将" + member.getName() + "移出本组?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								removeMember(member);
							}
						}).setNegativeButton("取消", null).show();
				return true;
			}
		});
		showMembers();
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (choosingMembers) {
			choosingMembers = false;
			addMembers();
		}
	}

	final void showMembers() {
		members.clear();
		try {
			List list = GroupMember.query(appContext, groupId);
			if (list != null) {
				members.addAll(list);
			}
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
		adapter.notifyDataSetChanged();
	}

	/** Fetches the members from the server and stores them. */
	final void refresh() {
		if (CommonUtils.isBlank(groupId)) {
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showMembers();
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<GroupMember> list = ApiClient.groupMembersGets(appContext, groupId);
					for (Object o : GroupMember.query(appContext, groupId)) {
						GroupMember.delete(appContext, ((GroupMember) o).getUid(), groupId);
					}
					GroupMember.add(appContext, list);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});
	}

	final void chooseMembers() {
		List marked = AppContextAttach.getInstance().getQunMembers();
		marked.clear();
		for (Object o : members) {
			marked.add(((GroupMember) o).getUid());
		}
		AppContextAttach.getInstance().getSortModels().clear();
		choosingMembers = true;
		Intent intent = new Intent(this, ContactorChooserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tabs", "recent,contactor");
		bundle.putString("type", "SELECTOR");
		bundle.putString("filter", "account");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** Adds the contacts picked in the chooser who are not in the group yet. */
	final void addMembers() {
		List marked = AppContextAttach.getInstance().getQunMembers();
		String ids = "";
		for (SortModel model : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
			if (!"qun".equals(model.getType()) && !marked.contains(model.getId())) {
				ids += model.getId() + ";";
			}
		}
		AppContextAttach.getInstance().getSortModels().clear();
		marked.clear();
		if ("".equals(ids)) {
			return;
		}
		final String userIds = ids;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					showMembers();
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
					List<GroupMember> added = ApiClient.addGroupMembers(appContext, groupId, userIds);
					GroupMember.add(appContext, added);
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	final void removeMember(final GroupMember member) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					showMembers();
					AppContextAttach.getInstance().loadContactorViewContactors();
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
					ApiClient.deleteGroupMember(appContext, member.getUid(), groupId);
					GroupMember.delete(appContext, member.getUid(), groupId);
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCodes.requestCode106 && resultCode == 1 && data != null) {
			groupName = data.getStringExtra("name");
			setTitle(groupName);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "添加成员").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, 2, 1, "修改组名").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == 1) {
			chooseMembers();
		} else if (item.getItemId() == 2) {
			Intent intent = new Intent(this, GroupNameActivity.class);
			Bundle b = new Bundle();
			b.putString("id", groupId);
			b.putString("name", groupName);
			intent.putExtras(b);
			startActivityForResult(intent, RequestCodes.requestCode106);
		}
		return true;
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtras(new Bundle());
		setResult(1, intent);
		super.finish();
	}
}
