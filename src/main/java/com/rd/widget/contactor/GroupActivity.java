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
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.RequestCodes;

import java.sql.SQLException;
import java.util.List;

/**
 * 我的分组: the contact groups of the logged-in user with their member counts. A tap opens the
 * group's members; a long press renames or deletes the group; the menu creates a group
 * (GroupNameActivity). Extra "viewmode" is passed on to the member screen.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class GroupActivity extends BaseSherlockActivity {

	AppContext appContext;
	ListView listView;
	GroupAdapter adapter;
	String viewmode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("我的分组");
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		viewmode = bundle == null ? ContactorView.ViewMode.NORMAL.toString()
				: bundle.getString("viewmode", ContactorView.ViewMode.NORMAL.toString());
		setContentView(R.layout.contactor_group_list);
		listView = (ListView) findViewById(R.id.lv_group);
		adapter = new GroupAdapter(appContext, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Group group = (Group) adapter.getItem(position);
				Intent intent = new Intent(GroupActivity.this, GroupMemberActivity.class);
				Bundle b = new Bundle();
				b.putString("id", group.getId());
				b.putString("name", group.getName());
				b.putString("viewmode", viewmode);
				intent.putExtras(b);
				startActivityForResult(intent, RequestCodes.requestCode107);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final Group group = (Group) adapter.getItem(position);
				new AlertDialog.Builder(GroupActivity.this).setTitle(group.getName())
						.setItems(new String[] { "修改组名", "删除分组" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									Intent intent = new Intent(GroupActivity.this, GroupNameActivity.class);
									Bundle b = new Bundle();
									b.putString("id", group.getId());
									b.putString("name", group.getName());
									intent.putExtras(b);
									startActivityForResult(intent, RequestCodes.requestCode106);
								} else {
									deleteGroup(group);
								}
							}
						}).show();
				return true;
			}
		});
		showGroups();
		refresh();
	}

	final void showGroups() {
		try {
			adapter.updateListView(Group.query(appContext));
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
	}

	/** Fetches the groups from the server and stores them. */
	final void refresh() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					showGroups();
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<Group> groups = ApiClient.groupingGets(appContext);
					Group.addGroups(appContext, groups);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});
	}

	final void deleteGroup(final Group group) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					showGroups();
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
					ApiClient.deleteGroup(appContext, group.getId());
					Group.delete(appContext, group.getId());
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
		showGroups();
		refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "新建分组").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == 1) {
			Intent intent = new Intent(this, GroupNameActivity.class);
			intent.putExtras(new Bundle());
			startActivityForResult(intent, RequestCodes.requestCode108);
		}
		return true;
	}
}
