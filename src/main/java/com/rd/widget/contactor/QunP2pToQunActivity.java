/*
 * Turns a one-to-one chat into a new group chat. The grid shows the other party plus an add cell,
 * and the add cell opens a contact chooser. When onResume finds chosen contacts in
 * AppContextAttach's shared sort-model list, createQun stores a new group on the server and adds
 * the logged-in user. Its handler then calls addQunMember, which adds the other party and each
 * chosen contact, records them locally, posts an invitation notice and opens the group
 * conversation. Server calls run on TaskExecutor threads and report to Handlers, with arg1 1 for
 * success or -1 carrying the exception message. The progressDialog shown by createQun stays up
 * across both steps and is dismissed in their handlers.
 */
package com.rd.widget.contactor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.ui.share.ShareDialog;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊快捷入口，添加成员
 */
public class QunP2pToQunActivity extends BaseSherlockActivity {

	private GridView gv_qun_chatinfo_member;
	private ProgressDialog dialog;
	private QunInfoAdapter adapter;
	private String adaptertype = null;// 适配器类型
	private ShareDialog shareDialog;
	/**
	 * Semicolon-separated lists rebuilt on each addQunMember run, e.g. "A;B;C;", where each entry
	 * keeps its trailing separator; sendAddMemberNotice splits addNames on ";".
	 */
	String addIds = "";
	String addNames = "";
	/**
	 * Replaced by the server-assigned id in createQun. qunname likewise becomes "name(number)"
	 * there.
	 */
	String qunid = "";
	String qunname = "新群";
	String qunno = "";
	/**
	 * Grid entries in display order: the other party, then the add cell. Click positions index
	 * this list directly.
	 */
	List qunMembers = new ArrayList();
	private List qunMembersTemp;
	private String selectedItemIds = "";
	private String selectedItemNames = "";
	/**
	 * Comma-separated phone numbers collected by sendMemberMessageNotice and read later by its
	 * dialog's confirm button.
	 */
	String idstemp = "";
	private Qun qun = null;
	/**
	 * othersideid comes from the launching intent, and othersidename from the local contact in
	 * initMember. Both head the lists built in addQunMember.
	 */
	String othersideid = "";
	String othersidename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		setContentView(R.layout.qun_p2ptoqun);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// 初始化控件
		init(getIntent().getExtras());
	}

	/**
	 * 创建群
	 */
	Handler createQunHandler;

	public void createQun() {
		// Created in createQun, which onResume calls on the UI thread, so results are handled
		// there. A success with a non-null group saves it locally and starts the member step. A
		// failure dismisses the progress dialog and toasts the server message. Any other exception
		// is swallowed.
		createQunHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						Qun item = (Qun) msg.obj;
						if (item != null) {
							Qun.addQun(appContext, item);
							addQunMember();
						}
					} else {
						progressDialog.dismiss();
						MessageUtils.showToast(appContext, (String) msg.obj);
					}

				} catch (Exception e) {
				}
			}
		};
		progressDialog = ProgressDialog.show(QunP2pToQunActivity.this, "",
				getResources().getString(R.string.loadingstring), true);
		progressDialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					// Stores the group under the current qunid and the default name "新群". The
					// returned item supplies the id and number used below.
					Qun item = ApiClient.storeQun(appContext, qunid, qunname,
							"false", "", "", "", "true");
					if (item != null) {
						qunid = item.getId();
						// The number is appended to the name, e.g. "新群" with number 1001 gives
						// "新群(1001)". The group is then stored again under its new id with that
						// name, keeping the group's own can-everyone-add-member flag.
						qunname = item.getName() + "(" + item.getNo() + ")";
						Qun newQun = ApiClient.storeQun(appContext, qunid,
								qunname, "false", "", "", "", item
										.getCaneveryoneaddmember()
										+ "");
						// The logged-in user joins first. A failed local save of that member is
						// ignored, so group creation still goes on.
						List members = ApiClient.addQunMembers(appContext,
								qunid, AppContextAttachForStart.getInstance()
										.getLoginUid());
						try {
							QunMember.add(appContext, members);
						} catch (Exception eee) {
						}
						Message msg = Message.obtain();
						msg.arg1 = 1;
						// newQun, the record carrying the renamed group, is what the handler saves
						// locally.
						msg.obj = newQun;
						createQunHandler.sendMessage(msg);
					}
				} catch (Exception ex) {
					Message msgg = Message.obtain();
					msgg.arg1 = -1;
					msgg.obj = ex.getMessage();
					createQunHandler.sendMessage(msgg);
				}
			}
		});
	}

	/**
	 * 添加群成员，需要添加的群成员列表缓存在AppContextAttach中
	 */
	AppContext appContext;
	Handler addQunMember;

	final void addQunMember() {
		// On success with a member list, it saves the members, registers the group and each member
		// through Qun's command helpers, sends the invitation notice and starts the group refresh.
		// Either way it dismisses the progress dialog and clears the shared sort-model list, so a
		// later onResume finds nothing to create.
		addQunMember = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						if (msg.obj != null) {
							List members = (List) msg.obj;

							try {
								QunMember.add(appContext, members);
								Qun.createQunToCommand(appContext, qunid);
								for (Object entry : members) {
									QunMember member = (QunMember) entry;
									Qun.addMemberToCommand(appContext, qunid,
											member.getUid());
								}
								// 发送管理者通知，邀请xx加入了群聊
								sendAddMemberNotice();
								// 启动异步更新群信息
								asyncGetQuns();
							} catch (Exception e) {
								MessageUtils.showToast(appContext,
										e.getMessage());
							}

							// Runs even when the local steps above throw, since that catch only
							// shows a toast. The user still lands in the new group's conversation.
							Intent i = new Intent();
							i.putExtra("chattype", "qun");
							i.putExtra("qunid", qunid);
							i.putExtra("qunname", qunname);
							i.setClass(getApplicationContext(),
									MessagesActivity.class);
							startActivity(i);
							AppContextAttach.getInstance()
									.RefreshLeaveWordView();
							finish();
						}
					} else {
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
					progressDialog.dismiss();
					AppContextAttach.getInstance().getSortModels().clear();
				} catch (Exception e) {

				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					// The other party leads both lists, followed by each chosen contact. With
					// other party A and chosen B and C, addIds becomes "A;B;C;" and is sent to
					// addQunMembers as is.
					addIds = othersideid + ";";
					addNames = othersidename + ";";

					for (SortModel model : (List<SortModel>) AppContextAttach
							.getInstance().getSortModels()) {
						addIds = addIds + model.getId() + ";";
						addNames = addNames + model.getName() + ";";
					}
					if (addIds != "") {
						List member = ApiClient.addQunMembers(appContext,
								qunid, addIds);
						Message msg = Message.obtain();
						msg.arg1 = 1;
						msg.obj = member;
						addQunMember.sendMessage(msg);
					}
				} catch (Exception ex) {
					Message msgg = Message.obtain();
					msgg.arg1 = -1;
					msgg.obj = ex.getMessage();
					addQunMember.sendMessage(msgg);
				}
			}
		});
	}

	/**
	 * 启动异步更新群信息
	 */
	final void asyncGetQuns() {
		try {
			// 异步获取群消息
			AsyncGetQuns asyncGetQuns = new AsyncGetQuns(appContext);
			asyncGetQuns.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化控件
	 */
	ProgressDialog progressDialog;

	private void init(Bundle extras) {
		setTitle("创建群聊");
		// createQun and addQunMember both use appContext, so it has to be set here before onResume
		// can call them.
		appContext = (AppContext) getApplicationContext();
		gv_qun_chatinfo_member = (GridView) findViewById(R.id.gv_qun_chatinfo_member);
		// The intent must carry extras, or this line throws. A missing othersideid falls back to
		// "".
		othersideid = extras.getString("othersideid", "");
		try {
			// The shared member list is reset to just the other party. onResume clears it again
			// before creating the group.
			AppContextAttach.getInstance().getQunMembers().clear();
			AppContextAttach.getInstance().getQunMembers().add(othersideid);
			// If the contact lookup throws, the trace is printed and the grid is left without an
			// adapter.
			initMember(Contactor.query(appContext, othersideid));
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		gv_qun_chatinfo_member
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// For the add cell, the logged-in user's uppercased uid is also added to
						// the shared member list. Then the chooser opens with the recent,
						// contactor, qun and company tabs. When this screen resumes, onResume
						// checks the shared sort-model list.
						if (((QunMember) qunMembers.get(position)).getUid().equals(
								"qun_add".toUpperCase())) {// 添加成员
							AppContextAttach.getInstance().getQunMembers()
									.add(LoginUtil.getLoginUid().toUpperCase());
							final Intent i = new Intent(
									QunP2pToQunActivity.this,
									ContactorChooserActivity.class);
							final Bundle b = new Bundle();
							b.putString("tabs", "recent,contactor,qun,company");
							b.putString("filter", "all");
							b.putString("note", "addmember");
							i.putExtras(b);
							startActivityForResult(i, 1);
						} else {
							// Any other cell opens that member's page, using the uid and name of
							// the clicked entry.
							Intent it = new Intent(appContext,
									MyPageActivity.class);
							it.putExtra("uid", ((QunMember) qunMembers.get(position))
									.getUid());
							it.putExtra("userName", ((QunMember) qunMembers.get(position))
									.getName());
							startActivity(it);
						}
					}
				});

	}

	/**
	 * 绑定成员列表
	 */
	private void initMember(Contactor item) {
		// A null contact leaves the grid empty. Otherwise the synthetic second entry with uid
		// "qun_add" and an empty name acts as the add cell.
		if (item != null) {
			othersidename = item.getName();
			QunMember member = new QunMember();
			member.setUid(item.getUid());
			member.setName(item.getName());
			QunMember member2 = new QunMember();
			member2.setUid("qun_add");
			member2.setName("");
			qunMembers.add(member);
			qunMembers.add(member2);

			adaptertype = "display";

			adapter = new QunInfoAdapter(appContext, qunMembers, adaptertype);
			gv_qun_chatinfo_member.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * onActivityResult
	 * */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent results) {
		super.onActivityResult(requestCode, resultCode, results);
		switch (resultCode) {
		default:
			break;
		}

	}

	/**
	 * 发送群成员邀请成功通知
	 */

	final void sendAddMemberNotice() {
		// Joins the names with commas. With addNames "A;B;C;", split drops the trailing empty
		// entry, namef builds to "A,B,C," and the last comma is trimmed to "A,B,C".
		String[] names = addNames.split(";");
		String namef = "";
		for (int i = 0; i < names.length; i++) {
			namef = namef + names[i] + ",";
		}
		if (namef.length() > 0) {
			namef = namef.substring(0, namef.length() - 1);
		}
		String notice = LoginUtil.getLoginNickname() + "邀请" + namef + "加入了群聊";
		try {
			// The notice is stored locally as a NotiLabel message in the group, then sent. A
			// failure is only logged, so group creation still completes.
			MessageModel model = SendUtil.storeMessageToLocal(appContext,
					qunid, MessageType.NotiLabel, notice, "", "", "", "", qunid,
					qunname, "qun", false, false, "");
			SendUtil.sendMessage(appContext, MessageModel.toBeModelList(model));
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		// 通知会话窗口更新
		AppContextAttach.getInstance().messageResume = true;

	}

	/**
	 * 当群成员中有没有账号的用户时，弹窗发送短信邀请
	 */

	private void sendMemberMessageNotice() {
		// Collects the phone of each chosen contact whose local status is NOACCOUNT, e.g.
		// "p1,p2,". When none match, idstemp stays empty and no dialog appears.
		idstemp = "";
		for (SortModel model : (List<SortModel>) AppContextAttach.getInstance()
				.getSortModels()) {
			Contactor a;
			try {
				a = Contactor.query(appContext, model.getId());
				if (a != null) {
					if ("NOACCOUNT".equals(a.getStatus())) {
						idstemp = idstemp + a.getPhone() + ",";
					}
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}

		}

		if (idstemp.length() > 0) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您的群成员中，部分没有账号，发个短信邀请!")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Every collected number, including the trailing comma, goes
									// into one smsto URI.
									Uri smsToUri = Uri.parse("smsto:" + idstemp);
									Intent intent = new Intent(
											android.content.Intent.ACTION_SENDTO,
											smsToUri);
									intent.putExtra(
											"sms_body",
											"我在示例应用创建了一个群,群名："
													+ qunname
													+ "  群号："
													+ qunno
													+ "，快来参与吧！ "
													+ ServerConfig.apkDownloadUrl);
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	// 改写物理按键——返回的逻辑
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen directly and is not passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// As the only case, it needs no break before the superclass call.
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the action bar without menu entries.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Creates the group only when the chooser has left contacts in the shared list. On first
		// show the list is empty, so nothing happens.
		if (AppContextAttach.getInstance().getSortModels().size() > 0) {
			AppContextAttach.getInstance().getQunMembers().clear();
			createQun();
		}

	}
}
