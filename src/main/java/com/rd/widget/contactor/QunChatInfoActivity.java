package com.rd.widget.contactor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.searchdialog.Create2DCodeDialog;
import com.rd.widget.sortlistview.SortModel;
import com.rd.yun2win.HeadSculptureActivity;
import com.rd.yun2win.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息 (settings of a qun chat; extras "qunid", "qunname"): head, name, number, description,
 * members, QR code, files. The master and managers rename the qun, change its head and remove
 * members; members may add people when the master or a manager, or when the qun lets everyone add.
 * The menu quits the qun, or dismisses it for the master.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class QunChatInfoActivity extends BaseSherlockActivity {

	private static final int REQUEST_DESCRIPTION = 4;
	private static final String ADD_ID = "qun_add".toUpperCase();
	private static final String SUB_ID = "qun_sub".toUpperCase();

	AppContext appContext;
	String qunid;
	String qunname;
	Qun qun;
	String myId;

	ImageView iv_head;
	TextView tv_name;
	TextView tv_no;
	TextView tv_description;
	GridView gv_member;
	QunInfoAdapter adapter;
	List members = new ArrayList();
	String adaptertype = "display";
	boolean choosingMembers = false;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("群信息");
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		qunid = bundle == null ? "" : bundle.getString("qunid", "");
		qunname = bundle == null ? "" : bundle.getString("qunname", "");
		myId = LoginUtil.getLoginUid2().toUpperCase();

		setContentView(R.layout.contactor_qun_chatinfo);
		iv_head = (ImageView) findViewById(R.id.iv_qun_header_image);
		tv_name = (TextView) findViewById(R.id.tv_qun_header_name);
		tv_no = (TextView) findViewById(R.id.tv_qun_info_no);
		tv_description = (TextView) findViewById(R.id.tv_qun_description);
		gv_member = (GridView) findViewById(R.id.gv_qun_chatinfo_member);
		adapter = new QunInfoAdapter(appContext, members, adaptertype);
		gv_member.setAdapter(adapter);

		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QunChatInfoActivity.this, HeadSculptureActivity.class);
				Bundle b = new Bundle();
				b.putString("qunid", qunid);
				b.putString("loadType", "both");
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		findViewById(R.id.rl_qun_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isManager()) {
					MessageUtils.showToast(appContext, "只有群主或管理员可以修改群名称");
					return;
				}
				Intent intent = new Intent(QunChatInfoActivity.this, QunNameActivity.class);
				Bundle b = new Bundle();
				b.putString("qunid", qunid);
				b.putString("qunname", qunname);
				// the rename stores the description too
				b.putString("qundescription", tv_description.getText().toString());
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.ll_qun_description).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isManager()) {
					return;
				}
				Intent intent = new Intent(QunChatInfoActivity.this, QunDescriptionActivity.class);
				intent.putExtra("qun", qun);
				intent.putExtra("initdesc", tv_description.getText());
				startActivityForResult(intent, REQUEST_DESCRIPTION);
			}
		});
		findViewById(R.id.ll_qun_chatinfo_2dcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Create2DCodeDialog(QunChatInfoActivity.this, appContext, QunChatInfoActivity.this,
						qunid + ";" + qunname, "qun").show();
			}
		});
		findViewById(R.id.ll_qun_chatinfo_file).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContextAttach.getInstance().setOtherSideInfo(qunid, qunname, "qun");
				Intent intent = new Intent(QunChatInfoActivity.this, NewFileActivity.class);
				intent.putExtra("qunmode", "wiki_qunfile");
				intent.putExtra("qunid", qunid);
				startActivity(intent);
			}
		});
		// 进群验证
		findViewById(R.id.ll_qun_chatinfo_membercheck_normal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QunChatInfoActivity.this, QunInfoSettingsActivity.class);
				intent.putExtra("type", "membercheck");
				startActivity(intent);
			}
		});
		findViewById(R.id.tv_qun_chatinfo_startchat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QunChatInfoActivity.this, MessagesActivity.class);
				Bundle b = new Bundle();
				b.putString("chattype", "qun");
				b.putString("qunid", qunid);
				b.putString("qunname", qunname);
				intent.putExtras(b);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		gv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QunMember member = (QunMember) members.get(position);
				if (ADD_ID.equals(member.getUid())) {
					chooseMembers();
				} else if (SUB_ID.equals(member.getUid())) {
					adaptertype = "display".equals(adaptertype) ? "manage" : "display";
					adapter = new QunInfoAdapter(appContext, members, adaptertype);
					gv_member.setAdapter(adapter);
				} else if ("manage".equals(adaptertype)) {
					confirmRemove(member);
				} else {
					Intent intent = new Intent(QunChatInfoActivity.this, MyPageActivity.class);
					intent.putExtra("uid", member.getUid());
					intent.putExtra("userName", member.getName());
					startActivity(intent);
				}
			}
		});
		showQun();
		showMembers(localMembers());
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (choosingMembers) {
			choosingMembers = false;
			if (AppContextAttach.getInstance().getSortModels().size() > 0) {
				addMembers();
			} else {
				AppContextAttach.getInstance().getQunMembers().clear();
			}
		}
	}

	final boolean isManager() {
		if (qun == null) {
			return false;
		}
		return myId.equalsIgnoreCase(qun.getMaster())
				|| (qun.getManagers() != null && qun.getManagers().toUpperCase().contains(myId));
	}

	final boolean isMaster() {
		return qun != null && myId.equalsIgnoreCase(qun.getMaster());
	}

	final void showQun() {
		try {
			qun = Qun.query(appContext, qunid);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		if (qun != null) {
			qunname = qun.getName();
			tv_name.setText(qun.getName());
			tv_no.setText(qun.getNo());
			tv_description.setText(qun.getDescription());
			ImageLoaderManager.getInstance().displayWithLoading(qun.getHeadportrait(), iv_head,
					R.drawable.circle_add_image);
		} else {
			tv_name.setText(qunname);
		}
		supportInvalidateOptionsMenu();
	}

	final List localMembers() {
		try {
			return QunMember.query(appContext, qunid);
		} catch (Exception e) {
			LogUtil.logException(e);
			return new ArrayList();
		}
	}

	/** Members, then the add cell and, for the master and managers, the remove cell. */
	final void showMembers(List list) {
		members.clear();
		if (list != null) {
			members.addAll(list);
		}
		if (isManager() || (qun != null && qun.getCaneveryoneaddmember())) {
			QunMember add = new QunMember();
			add.setUid(ADD_ID);
			add.setName(" ");
			members.add(add);
		}
		if (isManager()) {
			QunMember sub = new QunMember();
			sub.setUid(SUB_ID);
			sub.setName(" ");
			members.add(sub);
		}
		adapter.notifyDataSetChanged();
	}

	/** Fetches the qun and its members from the server and stores them. */
	final void refresh() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					showQun();
					showMembers((List) msg.obj);
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Qun fresh = ApiClient.qunInfoGet(appContext, qunid);
					if (fresh != null) {
						Qun.addQun(appContext, fresh);
					}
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

	final void chooseMembers() {
		List qunMembers = AppContextAttach.getInstance().getQunMembers();
		qunMembers.clear();
		for (Object o : members) {
			String uid = ((QunMember) o).getUid();
			if (!ADD_ID.equals(uid) && !SUB_ID.equals(uid)) {
				qunMembers.add(uid);
			}
		}
		AppContextAttach.getInstance().getSortModels().clear();
		choosingMembers = true;
		Intent intent = new Intent(this, ContactorChooserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tabs", "recent,contactor,qun,company");
		bundle.putString("type", "SELECTOR");
		bundle.putString("filter", "all");
		bundle.putString("note", "addmember");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** Adds the people picked in the chooser who are not members yet. */
	final void addMembers() {
		String ids = "";
		List qunMembers = AppContextAttach.getInstance().getQunMembers();
		for (SortModel model : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
			if (!"qun".equals(model.getType()) && !qunMembers.contains(model.getId())) {
				ids += model.getId() + ";";
			}
		}
		if ("".equals(ids)) {
			AppContextAttach.getInstance().getSortModels().clear();
			qunMembers.clear();
			return;
		}
		final String userIds = ids;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				AppContextAttach.getInstance().getSortModels().clear();
				AppContextAttach.getInstance().getQunMembers().clear();
				if (msg.arg1 == 1) {
					showMembers(localMembers());
					MessageUtils.showToast(appContext, "添加成功");
				} else {
					MessageUtils.showToast(appContext, (String) msg.obj);
				}
			}
		};
		progressDialog = ProgressDialog.show(this, "", "正在添加,请稍后...", true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					List<QunMember> added = ApiClient.addQunMembers(appContext, qunid, userIds);
					QunMember.add(appContext, added);
					Qun.addMemberSToCommand(appContext, qunid);
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	final void confirmRemove(final QunMember member) {
		if (myId.equals(member.getUid()) || (qun != null && member.getUid().equalsIgnoreCase(qun.getMaster()))) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定将" + member.getName() + "移出本群?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeMember(member);
					}
				}).setNegativeButton("取消", null).show();
	}

	final void removeMember(final QunMember member) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.arg1 == 1) {
					members.remove(member);
					adapter.notifyDataSetChanged();
				} else {
					MessageUtils.showToast(appContext, (String) msg.obj);
				}
			}
		};
		progressDialog = ProgressDialog.show(this, "", "正在删除,请稍后...", true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					ApiClient.deleteQunMember(appContext, qunid, member.getUid());
					QunMember.delete(appContext, member.getUid(), qunid);
					Qun.deleteMemberToCommand(appContext, qunid, member.getUid());
					msg.arg1 = 1;
				} catch (Exception e) {
					msg.arg1 = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		});
	}

	/** Quits the qun, or dismisses it for the master; then the local qun and chat are removed. */
	final void leaveQun(final boolean dismiss) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.arg1 == 1) {
					AppContextAttach.getInstance().RefreshLeaveWordView();
					Intent intent = new Intent(QunChatInfoActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					MessageUtils.showToast(appContext, (String) msg.obj);
				}
			}
		};
		progressDialog = ProgressDialog.show(this, "", "请稍后...", true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					if (dismiss) {
						ApiClient.deleteQun(appContext, qunid);
						Qun.deleteQunToCommand(appContext, qunid);
					} else {
						ApiClient.deleteQunMember(appContext, qunid, myId);
					}
					Qun.delete(appContext, qunid);
					QunMember.delete(appContext, qunid);
					Conversation.deleteConversationAndMessages(appContext, qunid);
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
		if (requestCode == REQUEST_DESCRIPTION && resultCode == RESULT_OK && data != null) {
			tv_description.setText(data.getStringExtra("description"));
			showQun();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, isMaster() ? "解散群" : "退出群").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_OK);
			finish();
		} else if (item.getItemId() == 1) {
			final boolean dismiss = isMaster();
			new AlertDialog.Builder(this).setTitle("提示").setMessage(dismiss ? "确定解散本群?" : "确定退出本群?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							leaveQun(dismiss);
						}
					}).setNegativeButton("取消", null).show();
		}
		return true;
	}
}
