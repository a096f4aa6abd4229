/*
 * Lets the user pick mutual contacts and create a group with them, the person named in the intent
 * and the logged-in user. init fills the header from the intent and builds the selectable list
 * from a comma-separated id string. The button gathers the selected contacts into qunName, userids
 * and qunSize, which createQun and addQunMember then read. Creation runs in two background steps,
 * each reporting back through a Handler made on the main thread: createQun stores the group on the
 * server and locally, then addQunMember adds the members, posts intro messages and opens the group
 * chat. The progress dialog opened by createQun stays up across both steps and is dismissed by
 * whichever handler ends the chain.
 */
package com.rd.widget.contactor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.common.CircleImageView;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactorRelativesToQunActivity extends BaseSherlockActivity {

	private CircleImageView iv_contactor_common_head;
	private ListView lv_common;
	private TextView tv_contactor_common_name;
	private TextView contactor_image_name;
	private Button bt_synchro_refresh_phonecontacts;
	private ContactorRelativesCommonAdapter adapter;
	private Activity activity;
	AppContext appContext;
	/**
	 * Shared with the adapter; tapping rows changes the status strings that the button later
	 * reads.
	 */
	List contactors = new ArrayList();
	/**
	 * qunName, userids and qunSize are rebuilt on each button press and read by the background
	 * tasks.
	 */
	String qunName = "";
	String qunId = "";
	String userids = "";
	int qunSize = 0;
	ProgressDialog dialog;
	/**
	 * Id and name of the person the group is about, taken from the intent extras.
	 */
	String id;
	String name;

	/**
	 * Looks up each id in the local store and marks each found contact as unselected; ids whose
	 * lookup fails or returns null are skipped. The adapter is attached only when at least one
	 * contact was found, so an empty result leaves the list without an adapter.
	 */
	private void contactorCommonDisplay(String ids) {
		String[] strs = ids.split(",");
		if (strs.length > 0) {
			for (int i = 0; i < strs.length; i++) {
				try {
					Contactor c = Contactor.query(appContext, strs[i]);
					if (c != null) {
						c.setStatus("false");
						this.contactors.add(c);
					}
				} catch (SQLException e) {
					LogUtil.logException(e);
				}
			}
			try {
				if (this.contactors.size() > 0) {
					adapter = new ContactorRelativesCommonAdapter(appContext,
							activity, this.contactors);
					lv_common.setAdapter(adapter);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Expects extras holding id, name and ids; ids defaults to an empty string.
	 */
	private void init(Bundle extras) {
		id = extras.getString("id");
		name = extras.getString("name");
		String ids = extras.getString("ids", "");
		lv_common = ((ListView) findViewById(R.id.lv_contactor_common));
		contactor_image_name = ((TextView) findViewById(R.id.tv_circleName));
		iv_contactor_common_head = ((CircleImageView) findViewById(R.id.iv_contactor_common_head));
		tv_contactor_common_name = ((TextView) findViewById(R.id.tv_contactor_common_name));
		bt_synchro_refresh_phonecontacts = ((Button) findViewById(R.id.bt_synchro_refresh_phonecontacts));
		// Header caption uses the last character of the name, as the rows do.
		if ((name != null) && (!name.equals(""))) {
			String mycircle = name.charAt(name.length() - 1) + "";
			contactor_image_name.setText(mycircle);
			tv_contactor_common_name.setText(name);
		}
		ImageLoaderManager.getInstance().displayWithLoading(
				ToastUtil.getHeadUrl(id), iv_contactor_common_head,
				R.drawable.uparrow_participant_default);
		contactorCommonDisplay(ids);
		bt_synchro_refresh_phonecontacts.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Reset so that repeated presses do not add to the previous selection.
						qunName = "";
						userids = "";
						qunSize = 0;
						Iterator iterator = contactors.iterator();
						while(iterator.hasNext()) {
							Contactor contactor = (Contactor) iterator.next();
							if ("true".equals(contactor.getStatus())) {
								qunSize += 1;
								qunName = qunName + contactor.getName() + ",";
								userids = userids + contactor.getUid() + ";";
							}
						}
						if (qunSize == 0) {
							MessageUtils.showToast(appContext, "请先选择您的共同好友!");
						} else {
							// Counts the person from the intent and the logged-in user, both added
							// to the strings below. Example: with person A (id x), selected B (uid
							// b) and C (uid c), and logged-in user D (uid d), userids becomes
							// x;b;c;d;, qunName becomes A,B,C,D and qunSize becomes 4.
							qunSize += 1;
							qunSize += 1;
							userids = id+";"+userids+ AppContextAttachForStart.getInstance().getLoginUid()+";";
							qunName = name+","+qunName+ AppContextAttachForStart.getInstance().getLoginInfo(appContext).getUserName();
							createQun();
						}
					}
				});
	}

	/**
	 * Runs on addQunMember's background thread after qunId is set, since both messages are stored
	 * against qunId and qunName. The delete flag is true when the logged-in user's read-delete
	 * setting is nonzero.
	 */
	final void sendCreateQunNotice() {
		Boolean isDelete = Boolean
				.valueOf(
						SharedPreferUtil.getReadDelete(appContext,
								AppContextAttachForStart.getInstance()
										.getLoginUpperUid()) != 0);

		try {
			String message = "我想认识【" + name + "】,请帮忙引荐一下。";
			  MessageModel model  = SendUtil.storeMessageToLocal(appContext, "", "text",
					message, "", "", "", "", qunId, qunName, "qun",
					isDelete.booleanValue(), false,"");
			  SendUtil.sendMessage(appContext,MessageModel.toBeModelList(model));
			// The second message, about sharing the group, is added only when id is null or
			// shorter than 32 characters.
			if ((id == null) || (id.length() < 32)) {
				 message = "你可以点击右上角图标进入群信息页面，将群通过微信,QQ,短信,邮件分享给【"
						+ name + "】";
				 model  = SendUtil.storeMessageToLocal(appContext, "","text",
						message, "", "", "", "", qunId, qunName, "qun",
						isDelete.booleanValue(), false,"");
				  SendUtil.sendMessage(appContext,MessageModel.toBeModelList(model));
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	Handler addQunMemberHandler;

	/**
	 * Called from createQunHandler on the main thread, so the Handler made here posts to the main
	 * looper.
	 */
	public void addQunMember(final Qun qun) {
		addQunMemberHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// arg1 is 1 on success, with the member list in obj; otherwise obj holds the
					// error message.
					if (msg.arg1 == 1) {
						List qms = (List) msg.obj;
						if (qms.size() > 0) {
							try {
								QunMember.add(appContext, qms);
							} catch (SQLException e) {
								MessageUtils.showToast(appContext,e.getMessage());
							}
						}
						MessageUtils.showToast(appContext, "群创建成功");

						Intent i = new Intent(ContactorRelativesToQunActivity.this,MessagesActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("chattype", "qun");
						bundle.putString("id", "");
						bundle.putString("qunid", qun.getId());
						bundle.putString("qunname", qun.getName());
						i.putExtras(bundle);
						// Opens the new group's chat and closes this screen.
						ContactorRelativesToQunActivity.this.startActivityForResult(i, 1);
						ContactorRelativesToQunActivity.this.finish();
					} else {
						MessageUtils.showToast(appContext,(String) msg.obj);
					}
				} catch (Exception e) {
				}
				// Ends the dialog opened in createQun, on success or failure.
				dialog.dismiss();
			}
		};
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
					public void run() {
						try {
							List qms = ApiClient.addQunMembers(appContext,qun.getId(), userids);

							// qunId must be set before sendCreateQunNotice runs, because it
							// addresses the messages to that group.
							qunId = qun.getId();
							sendCreateQunNotice();
							// Waits four seconds before reporting, so the dialog stays up after
							// the notices are sent.
							Thread.sleep(4000L);

							Message m = Message.obtain();
							m.arg1 = 1;
							m.obj = qms;
							addQunMemberHandler.sendMessage(m);

						} catch (Exception e) {
							Message m = Message.obtain();
							m.arg1 = -1;
							m.obj = e.getMessage();
							addQunMemberHandler.sendMessage(m);
						}
					}
				});
	}

	Handler createQunHandler;

	/**
	 * Sends qunName to the server as the group name, with "true" as the last argument. On success
	 * the handler records qunSize as the group size, saves the group locally and passes it to
	 * addQunMember.
	 */
	public void createQun() {
		createQunHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						Qun q = (Qun) msg.obj;
						if (q != null) {
							q.setSize(String.valueOf(qunSize));
							Qun.addQun(appContext, q);
							addQunMember(q);
							// Returns before the dismiss so the dialog stays up while members are
							// added; a null group or a failure falls through to the dismiss.
							return;
						}
					} else {
						MessageUtils.showToast(appContext,(String) msg.obj);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
					MessageUtils.showToast(appContext, e.getMessage());
				}
				dialog.dismiss();
			}
		};
		dialog = ProgressDialog.show(this, "",getResources().getString(R.string.address_friends_progress_contact_msg), true);

		// Cancelable, so the user can close it while the work continues in the background.
		dialog.setCancelable(true);

		TaskExecutor.getInstance().executeInBackground(new Runnable() {
					public void run() {
						try {
							Qun q = ApiClient.storeQun(appContext, "",qunName, "", "true");

							Message m = Message.obtain();
							m.arg1 = 1;
							m.obj = q;
							createQunHandler.sendMessage(m);
						} catch (Exception e) {
							Message m = Message.obtain();
							m.arg1 = -1;
							m.obj = e.getMessage();
							createQunHandler.sendMessage(m);
						}
					}
				});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.contactor_common);
		appContext = (AppContext) getApplication();
		activity = this;
		Bundle extras = getIntent().getExtras();
		init(extras);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Consumes every menu item, not only home.
		return true;
	}
}
