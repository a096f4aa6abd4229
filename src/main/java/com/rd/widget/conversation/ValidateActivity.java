/*
 * Shows the current user's friend-request list or group-assistant list, picked by the intent extra
 * "type" ("p2p" or "qun"). onCreate reads the type, sets the title and calls loadData, which
 * fetches the matching list on a TaskExecutor background thread. A Handler then builds the
 * matching adapter on the main thread. Each adapter row compares the record's creator or user id
 * with the upper-cased login uid to tell outgoing records from incoming ones. Incoming requests
 * still in Applying state get a tappable "同意" label that calls back into the activity. The accept
 * methods call the server in the background, then flip the record's status and refresh the
 * adapter; a group accept continues into addQunMember.
 */
package com.rd.widget.conversation;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.ui.common.CircleImageView;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.AsyncGetContactor;
import com.rd.widget.contactor.AsyncGetQunInfo;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证通知页面
 * 
 */
public class ValidateActivity extends BaseSherlockActivity {

	/**
	 * Single list whose adapter is replaced each time loadData's handler runs, with a new adapter
	 * of the kind that matches type.
	 */
	ListView lv_validate;
	/**
	 * Hidden once the loaded list has rows; otherwise its background is set to an empty-state
	 * drawable chosen by type and its visibility is left as the layout sets it.
	 */
	ImageView iv_validate_notice;
	/**
	 * Shared by every operation: each one reassigns it before starting, and each handler dismisses
	 * whatever dialog the field holds at that moment.
	 */
	ProgressDialog dialog;
	/**
	 * Assigned on the worker thread in loadData, and only the list for the current type is filled.
	 * The adapters keep the same list reference, so status changes made on items show up after
	 * notifyDataSetChanged.
	 */
	List newFriends, assistants;
	/**
	 * Created in loadData's handler, so it is null until a "p2p" load succeeds.
	 */
	NewFriendAdapter newFriendAdapter;
	/**
	 * Created in loadData's handler, so it is null until a "qun" load succeeds.
	 */
	QunAssistantAdapter qunAssistantAdapter;
	AppContext appContext;
	/**
	 * Read from the intent extra in onCreate and defaults to ""; with any value other than "qun"
	 * or "p2p", loadData fetches nothing and its handler builds no adapter.
	 */
	String type;

	/**
	 * 添加好友
	 * 
	 */
	final void newFriendAssistantInfo_Accept(final NewFriend friend) {
		// Accepts an incoming friend request. The Handler is created on the calling thread, the UI
		// thread when reached from the row's click listener, so handleMessage runs there. arg1 ==
		// 1 marks success; on failure msg.obj carries the exception message.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// The success path marks the record accepted, notifies the requester, sends a
				// first chat message, fetches the new contact and reloads the contact list, in
				// that order.
				if (msg.arg1 == 1) {

					try {
						// The status is changed before notifyDataSetChanged so that the row
						// redraws as "已同意" with its click listener removed.
						friend.setStatus(ContactsAssistantStatus.Applyed
								.toString());
						newFriendAdapter.notifyDataSetChanged();

						// 通过用户邀请
						// 发送添加好友成功通知
						CoopDocCommandSender.getInstance().sendAcceptInviteFriend(friend.getCreator());

						// 发送好友添加后的第一条消息
						String text = "我通过了你的好友验证请求，现在我们可以开始聊天了";
						// Builds a text message addressed to friend.getCreator(), who is the
						// requester on incoming rows, with the literal "p2p" passed as the
						// conversation kind.
						final MessageModel msgModel = SendUtil
								.createMessageModel(appContext,
										friend.getCreator(), MessageType.Text,
										text, "", "", "", "",
										friend.getCreator(),
										friend.getCreatorname(), "p2p", false, false, "");
						// sendMessage takes a list, so the single model is wrapped first.
						SendUtil.sendMessage(appContext,
								MessageModel.toBeModelList(msgModel));

						// 获取该好友联系人
						new AsyncGetContactor(appContext,
								friend.getCreator()).execute(new Integer[0]);
						// 等待线程执行完
						Thread.sleep(1000);
						// 好友列表刷新
						AppContextAttach
								.getInstance().loadContactorViewContactors();
					} catch (Exception e) {
						// Any failure in the steps above is only logged, and the status already
						// set on the record stays as it is.
						LogUtil.logException(e);
					}

				} else {
					// Failure path: shows the exception message that the worker thread put into
					// msg.obj.
					MessageUtils.showToast(appContext,
							(String) msg.obj);
				}
			}

		};

		// The dialog is cancelable; cancelling it only hides it and does not stop the background
		// request.
		dialog = ProgressDialog.show(ValidateActivity.this, "", "正在同意...",
				true);
		dialog.setCancelable(true);
		// The network call runs off the main thread, and its outcome is reported to the handler
		// only through arg1 and obj.
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					// Uses the record's userid and id, both upper-cased by the NewFriend setters.
					ApiClient.contactorAccept1(appContext, friend.getUserid(),
							friend.getId());

					// Message.obtain takes a message from the system pool instead of allocating a
					// new one.
					final Message msg = Message.obtain();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// arg1 -1 sends the handler to its toast branch.
					final Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * 同意加群申请
	 * 
	 */
	final void qunAssistantInfo_Accept(final QunAssistant assistant) {
		// Accepts a group-join request. This handler does not check arg1, because the worker
		// thread posts a message only after the API call returns without throwing, so any message
		// that arrives means success.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// Starts the member-adding request before the row is updated, so the list redraws
				// right away while the member sync finishes later.
				addQunMember(assistant);
				assistant.setStatus(IMQunAssistantStatus.Applyed.toString());
				qunAssistantAdapter.notifyDataSetChanged();
			}

		};

		// Same shared dialog field as in the other operations; it is replaced here and dismissed
		// by the handler.
		dialog = ProgressDialog
				.show(ValidateActivity.this, "", "正在同意...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					// The group accept needs only the assistant record's id.
					ApiClient.qunAssistantInfo_Accept(appContext,
							assistant.getId());

					final Message msg = Message.obtain();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// On failure no message is posted, so the handler never runs; the toast and
					// the dismiss are done inside the runnable instead.
					MessageUtils.showToast(appContext,
							"请求发送失败");
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 添加群成员
	 * 
	 * @param assistant
	 *            群助手
	 */
	public void addQunMember(final QunAssistant assistant) {

		// Adds assistant.getUserid() to group assistant.getQunid() on the server, which returns
		// the member list. The handler then saves the members locally, updates the group's member
		// field, re-fetches the group info, and stores and sends a join notice into the group
		// conversation. Any exception thrown in the handler is swallowed by its outer catch.
		final Handler addQunMemberHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						// The worker thread sets obj to the list returned by addQunMembers, so on
						// the success path the cast matches.
						List<QunMember> members = (List<QunMember>) msg.obj;
						// 同时将群成员信息保存到本地
						if (members.size() > 0) {
							try {
								// A SQLException here only shows a toast; the group update and the
								// join notice still go ahead.
								QunMember.add(appContext, members);
							} catch (SQLException e) {
								MessageUtils.showToast(
										appContext, e.getMessage());
							}
						}
						// 同时将群信息的_member字段更新了
						Qun.addMemberToCommand(appContext,
								assistant.getQunid(), assistant.getUserid());

						// 获取该群信息
						new AsyncGetQunInfo(appContext, assistant.getQunid()).execute(new Integer[0]);

						/* 群成员增加群消息 */
						String content = assistant.getCreatorname() + "加入了群聊";
						// The notice text is the applicant's creatorname followed by the fixed
						// suffix.
						try {
							// The notice is stored locally as a NotiLabel in the "qun"
							// conversation keyed by the qunid, and only then sent.
							MessageModel msgModel = SendUtil
									.storeMessageToLocal(
											appContext,
											assistant.getQunid(),
											MessageType.NotiLabel,
											content,
											"",
											"",
											"",
											"",
											assistant.getQunid(),
											assistant.getQunname(),
											"qun", false, false, "");
							SendUtil.sendMessage(appContext,
									MessageModel.toBeModelList(msgModel));
						} catch (Exception e) {
							LogUtil.logException(e);
						}

					} else {
						MessageUtils.showToast(appContext,
								(String) msg.obj);
					}
				} catch (Exception e) {
				}
			}
		};
		// 请求网络添加群成员
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on the worker thread; the result list travels to the handler in
					// msg.obj.
					List<QunMember> members = ApiClient.addQunMembers(appContext, assistant.getQunid(), assistant.getUserid());
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = members;
					addQunMemberHandler.sendMessage(msg);
				} catch (Exception e) {
					// Failure path: arg1 -1 with the exception message, which the handler shows as
					// a toast.
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					addQunMemberHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 加载新朋友列表
	 */
	public void loadData() {
		// 加载列表结果的Handler
		final Handler getNewFriendsHandler = new Handler() {

			// what == 1 means the fetch returned without throwing. A fresh adapter is built each
			// time, wrapping the list reference just assigned.
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
					if (msg.what == 1) {
						// The branch must match the one used in the worker thread, because only
						// that list was assigned.
						if ("qun".equals(type)) {
							qunAssistantAdapter = new QunAssistantAdapter(
									ValidateActivity.this, assistants);
							lv_validate.setAdapter(qunAssistantAdapter);
							// Empty list: the notice image gets the no-verify drawable; a
							// non-empty list hides the image.
							if (assistants.size() > 0) {
								iv_validate_notice.setVisibility(View.GONE);
							} else {
								iv_validate_notice
										.setBackgroundResource(R.drawable.no_verify);
							}
						} else if ("p2p".equals(type)) {
							newFriendAdapter = new NewFriendAdapter(
									ValidateActivity.this, newFriends);
							lv_validate.setAdapter(newFriendAdapter);
							if (newFriends.size() > 0) {
								iv_validate_notice.setVisibility(View.GONE);
							} else {
								iv_validate_notice
										.setBackgroundResource(R.drawable.no_friend);
							}
						}
					} else {
							// Failure path: shows the exception message passed in msg.obj.
							MessageUtils.showToast(appContext,
									msg.obj.toString());
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		};

		// Shown before the background task starts, so the handler's dismiss always has a dialog to
		// close.
		dialog = ProgressDialog.show(ValidateActivity.this, "", getResources()
				.getString(R.string.contactor_getNewFriends), true);
		dialog.setCancelable(true);

		// 请求网络获取新朋友列表
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {

					// The list field is assigned before the message is posted, and the message
					// queue hands it to the main thread, so the handler reads the new list.
					if ("qun".equals(type)) {
						assistants = ApiClient.qunAssistantInfo_GetList(appContext);
					} else if ("p2p".equals(type)) {
						newFriends = ApiClient
								.contactsAssistantInfo_GetList(appContext);
					}

					final Message msg = Message.obtain();
					// what = 1 is the only success signal; the handler reads the data from the
					// fields, not from the message.
					msg.what = 1;
					getNewFriendsHandler.sendMessage(msg);
				} catch (Exception e) {
					final Message msg = Message.obtain();
					msg.what = -1;
					if (e != null) {
						msg.obj = e.getMessage();
					}
					getNewFriendsHandler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are bound and type is read before loadData is called, because loadData's
		// handler uses lv_validate, iv_validate_notice and type.
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 返回
		setUnShowHome();

		setContentView(R.layout.activity_validate);
		appContext = (AppContext) this.getApplication();
		lv_validate = (ListView) this.findViewById(R.id.lv_validate);
		iv_validate_notice = (ImageView) findViewById(R.id.iv_validate_notice);
		// The launching intent must carry extras; a missing "type" key gives "", and then neither
		// branch below sets a title.
		type = this.getIntent().getExtras().getString("type", "");
		if ("qun".equals(type)) {
			this.setTitle("群助手");
		} else if ("p2p".equals(type)) {
			this.setTitle("新朋友");
		}
		// 获取新朋友列表
		loadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button finishes the activity; the call then still falls through to the superclass
		// handler.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 好友验证人内部类
	 * 
	 */
	public static class NewFriend {
		/**
		 * 主键
		 */
		String id;

		/**
		 * 用户昵称
		 */
		String username;// 用户昵称

		/**
		 * 创建人
		 */
		String creator;

		/**
		 * 用户ID
		 */
		String userid;

		/**
		 * 状态
		 */
		String status;

		/**
		 * 操作
		 */
		String oper;

		/**
		 * 验证信息
		 */
		String acceptable;

		/**
		 * 创建人名称
		 */
		String creatorname;

		/**
		 * 创建时间
		 */
		String createtime;

		/**
		 * Fills every field from the JSON node of the same name. The id, userid and creator
		 * setters call toUpperCase, so those keys need non-null values, and the stored ids are
		 * upper-case whatever the server's casing.
		 */
		public static NewFriend parse(JsonNode node) {
			NewFriend item = new NewFriend();
			item.setCreatetime(node.getString("createtime"));
			item.setId(node.getString("id"));
			item.setAcceptable(node.getString("acceptable"));
			item.setUsername(node.getString("username"));
			item.setStatus(node.getString("status"));
			item.setOper(node.getString("oper"));
			item.setUserid(node.getString("userid"));
			item.setCreatorname(node.getString("creatorname"));
			item.setCreator(node.getString("creator"));

			return item;
		}

		public String getAcceptable() {
			return acceptable;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getCreator() {
			return creator;
		}

		public String getCreatorname() {
			return creatorname;
		}

		public String getId() {
			return id;
		}

		public String getOper() {
			return oper;
		}

		public String getStatus() {
			return status;
		}

		public String getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}

		public void setAcceptable(String acceptable) {
			this.acceptable = acceptable;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public void setCreator(String creator) {
			// Upper-cased so that the adapter's comparison with the upper-cased login uid matches
			// regardless of the server's casing.
			this.creator = creator.toUpperCase();
		}

		public void setCreatorname(String creatorname) {
			this.creatorname = creatorname;
		}

		public void setId(String id) {
			// Stored upper-case; this is the record id passed to contactorAccept1.
			this.id = id.toUpperCase();
		}

		public void setOper(String oper) {
			this.oper = oper;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setUserid(String userid) {
			// Stored upper-case; used for the accept call and for the avatar of outgoing rows.
			this.userid = userid.toUpperCase();
		}

		public void setUsername(String username) {
			this.username = username;
		}

	}

	/**
	 * 群助手
	 * 
	 */
	public static class QunAssistant {
		/**
		 * 主键
		 */
		String id;
		/**
		 * 用户昵称
		 */
		String username;// 用户昵称
		/**
		 * 创建人
		 */
		String creator;
		/**
		 * 群ID
		 */
		String qunid;
		/**
		 * 用户ID
		 */
		String userid;
		/**
		 * 群编号
		 */
		String qunno;
		/**
		 * 状态
		 */
		String status;
		/**
		 * 操作
		 */
		String oper;
		/**
		 * 验证信息
		 */
		String acceptable;
		/**
		 * 群名称
		 */
		String qunname;
		/**
		 * 创建人名称
		 */
		String creatorname;
		/**
		 * 创建时间
		 */
		String createtime;

		/**
		 * Same pattern as NewFriend.parse. qunid, id, userid and creator are upper-cased by their
		 * setters and need non-null values, while qunno and the text fields are kept as given.
		 */
		public static QunAssistant parse(JsonNode node) {
			QunAssistant item = new QunAssistant();
			item.setQunid(node.getString("qunid"));
			item.setCreatetime(node.getString("createtime"));
			item.setId(node.getString("id"));
			item.setAcceptable(node.getString("acceptable"));
			item.setQunname(node.getString("qunname"));
			item.setUsername(node.getString("username"));
			item.setStatus(node.getString("status"));
			item.setOper(node.getString("oper"));
			item.setUserid(node.getString("userid"));
			item.setQunno(node.getString("qunno"));
			item.setCreatorname(node.getString("creatorname"));
			item.setCreator(node.getString("creator"));

			return item;
		}

		public String getAcceptable() {
			return acceptable;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getCreator() {
			return creator;
		}

		public String getCreatorname() {
			return creatorname;
		}

		public String getId() {
			return id;
		}

		public String getOper() {
			return oper;
		}

		public String getQunid() {
			return qunid;
		}

		public String getQunname() {
			return qunname;
		}

		public String getQunno() {
			return qunno;
		}

		public String getStatus() {
			return status;
		}

		public String getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}

		public void setAcceptable(String acceptable) {
			this.acceptable = acceptable;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public void setCreator(String creator) {
			// Upper-cased like the other ids; on incoming join rows it selects the avatar.
			this.creator = creator.toUpperCase();
		}

		public void setCreatorname(String creatorname) {
			this.creatorname = creatorname;
		}

		public void setId(String id) {
			this.id = id.toUpperCase();
		}

		public void setOper(String oper) {
			this.oper = oper;
		}

		public void setQunid(String qunid) {
			// Upper-cased so it matches as the conversation id for the join notice and as the key
			// for the group head image.
			this.qunid = qunid.toUpperCase();
		}

		public void setQunname(String qunname) {
			this.qunname = qunname;
		}

		public void setQunno(String qunno) {
			this.qunno = qunno;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setUserid(String userid) {
			// Compared with the upper-cased login uid to decide whether the current user is the
			// subject of the record.
			this.userid = userid.toUpperCase();
		}

		public void setUsername(String username) {
			this.username = username;
		}

	}

	/**
	 * Row view cache shared by both adapters and stored as the row's tag.
	 */
	static class ViewHolder {
		CircleImageView iv_image;
		TextView tv_name, tv_content, tv_status;
		/**
		 * The status label's colours as inflated, taken before any bind changes them, so recycled
		 * rows can be reset to them.
		 */
		ColorStateList statusColors;

		final ValidateActivity activity;

		ViewHolder(ValidateActivity activity) {
			this.activity = activity;
		}
	}

	static class NewFriendAdapter extends BaseAdapter {
		/**
		 * The initial empty list is replaced by the constructor's argument, which may be null.
		 */
		private List newFriends = new ArrayList();
		final ValidateActivity activity;

		public NewFriendAdapter(ValidateActivity activity, List data) {
			super();
			this.activity = activity;
			this.newFriends = data;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, not an exception.
			return this.newFriends != null ? this.newFriends.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.newFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every branch below reads its fields from this record.
			final NewFriend newFriend = (NewFriend) this.newFriends
					.get(position);
			ViewHolder vh;
			// 对控件处理
			if (convertView == null) {
				// Rows are inflated without a parent.
				vh = new ViewHolder(activity);
				LayoutInflater inflater = LayoutInflater.from(activity.appContext);
				convertView = inflater.inflate(R.layout.item_message, null);
				vh.iv_image = (CircleImageView) convertView
						.findViewById(R.id.iv_message_image);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.tv_message_name);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.tv_message_content);
				vh.tv_status = (TextView) convertView
						.findViewById(R.id.tv_message_status);
				// Captured once per inflated row, before any colour change is applied.
				vh.statusColors = vh.tv_status.getTextColors();
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Rows are reused, so the "同意" button background, colour and click listener from an
			// earlier bind are cleared first.
			vh.tv_status.setBackgroundResource(0);
			vh.tv_status.setTextColor(vh.statusColors);
			vh.tv_status.setOnClickListener(null);

			// Creator equal to the current user means the request was sent by me: the row shows
			// the target's username and avatar by userid. Otherwise it shows the requester's name
			// and avatar.
			if (newFriend.getCreator().equals(LoginUtil.getLoginUid2().toUpperCase())) { /* 自己申请好友 */

				// Only records with oper Apply are filled in; for any other oper, such as Remove,
				// the name, content and status texts are not set in this call.
				if (ContactsAssistantOper.Apply.toString().equals(
						newFriend.getOper())) { /* 申请好友 */

					vh.tv_name.setText(newFriend.getUsername());
					
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(
									((NewFriend) this.newFriends
											.get(position)).getUserid()),
							vh.iv_image, R.drawable.default_head1);

					// Outgoing requests: Applying shows as waiting for verification and Applyed as
					// added; any other status blanks both texts.
					if (ContactsAssistantStatus.Applying.toString().equals(
							newFriend.getStatus())) {
						vh.tv_content.setText("你已提交申请");
						vh.tv_status.setText("等待验证");

					} else if (ContactsAssistantStatus.Applyed.toString()
							.equals(newFriend.getStatus())) {
						vh.tv_content.setText("对方已同意");
						vh.tv_status.setText("已添加");
					} else {
						vh.tv_content.setText("");
						vh.tv_status.setText("");
					}
				}
			} else { /* 别人申请好友 */
				// Incoming requests are also filled in only for oper Apply.
				if (ContactsAssistantOper.Apply.toString().equals(
						newFriend.getOper())) { /* 申请好友 */

					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(newFriend.getCreator()), vh.iv_image,
									R.drawable.default_head1);

					vh.tv_name.setText(((NewFriend) this.newFriends
							.get(position)).getCreatorname());
					vh.tv_content.setText("请求加为好友");
					// Statuses are compared as strings, so IMQunAssistantStatus.Applying gives the
					// same "Applying" text as ContactsAssistantStatus.Applying.
					if (IMQunAssistantStatus.Applying.toString().equals(
							newFriend.getStatus())) {

						// Only incoming Applying rows get the highlighted, clickable label;
						// tapping it runs newFriendAssistantInfo_Accept for this row's record.
						vh.tv_status.setText("同意");
						vh.tv_status.setTextColor(Color.parseColor("#1ab394"));
						vh.tv_status.setBackgroundResource(R.drawable.yuanjiao);
						vh.tv_status.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								/* 提交同意 */
								activity.newFriendAssistantInfo_Accept(newFriend);
							}
						});

					} else if (IMQunAssistantStatus.Applyed.toString().equals(
							newFriend.getStatus())) {
						// After acceptance the label turns into plain grey text with no click
						// listener.
						vh.tv_status.setText("已同意");
						vh.tv_status.setTextColor(Color.parseColor("#999999"));
						vh.tv_status.setBackgroundResource(0);
						vh.tv_status.setOnClickListener(null);
					} else {
						vh.tv_status.setText("");
					}
				}
			}

			return convertView;
		}

	}

	static class QunAssistantAdapter extends BaseAdapter {
		/**
		 * Replaced by the constructor's argument, which is the activity's assistants list.
		 */
		private List qunAssistants = new ArrayList();
		final ValidateActivity activity;

		public QunAssistantAdapter(ValidateActivity activity, List data) {
			super();
			this.activity = activity;
			this.qunAssistants = data;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return this.qunAssistants != null ? this.qunAssistants.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.qunAssistants.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The record drives every branch below; the repeated get(position) calls return this
			// same object.
			final QunAssistant qunAssistant = (QunAssistant) this.qunAssistants
					.get(position);
			ViewHolder vh;
			// 对控件处理
			if (convertView == null) {
				vh = new ViewHolder(activity);
				LayoutInflater inflater = LayoutInflater.from(activity.appContext);
				convertView = inflater.inflate(R.layout.item_message, null);
				vh.iv_image = (CircleImageView) convertView
						.findViewById(R.id.iv_message_image);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.tv_message_name);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.tv_message_content);
				vh.tv_status = (TextView) convertView
						.findViewById(R.id.tv_message_status);
				// Taken at inflation so the reset above each bind can restore the default colours.
				vh.statusColors = vh.tv_status.getTextColors();
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Rows are reused, so the "同意" button background, colour and click listener from an
			// earlier bind are cleared first.
			vh.tv_status.setBackgroundResource(0);
			vh.tv_status.setTextColor(vh.statusColors);
			vh.tv_status.setOnClickListener(null);

			if (qunAssistant.getUserid().equals(LoginUtil.getLoginUid2().toUpperCase())) { /* 自己申请加群 */

				// My join request: group name and group head, with the status text taken from
				// Applying or Applyed.
				if (IMQunAssistantOper.ApplyJoin.toString().equals(
						qunAssistant.getOper())) { /* 申请加群 */

					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getQunname());
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getQunid()), vh.iv_image,
							R.drawable.default_group_head);

					if (IMQunAssistantStatus.Applying.toString().equals(
							qunAssistant.getStatus())) {
						vh.tv_content.setText("你已提交申请");
						vh.tv_status.setText("等待验证");

					} else if (IMQunAssistantStatus.Applyed.toString().equals(
							qunAssistant.getStatus())) {
						vh.tv_content.setText("已加入该群");
						vh.tv_status.setText("已通过");
					} else {
						vh.tv_content.setText("");
						vh.tv_status.setText("");
					}
				} else if (IMQunAssistantOper.Remove.toString().equals(
						qunAssistant.getOper())) { /* 被踢出群通知 */

					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getQunid()), vh.iv_image,
							R.drawable.default_group_head);
					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getQunname());
					vh.tv_content.setText("你已被踢出该群");
					vh.tv_status.setText("");

				} else if (IMQunAssistantOper.Quit.toString().equals(
						qunAssistant.getOper())) { /* 退出群 */

					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getQunid()), vh.iv_image,
							R.drawable.default_group_head);
					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getQunname());
					vh.tv_content.setText("你已退出该群");
					vh.tv_status.setText("");

				} else if (IMQunAssistantOper.Dismiss.toString().equals(
						qunAssistant.getOper())) { /* 解散群 */

					// Dismissed group: this row falls back to the default person head rather than
					// the group head.
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getQunid()), vh.iv_image,
							R.drawable.default_head1);

					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getQunname());
					vh.tv_content.setText("该群已解散");
					vh.tv_status.setText("已解散");

				}
			} else { /* 别人加群 */
				// Records about another user: join requests show the applicant's name and avatar
				// and, while Applying, a button that runs qunAssistantInfo_Accept.
				if (IMQunAssistantOper.ApplyJoin.toString().equals(
						qunAssistant.getOper())) { /* 申请加群 */

					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getCreator()), vh.iv_image,
							R.drawable.default_head1);

					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getCreatorname());
					vh.tv_content.setText("申请加入群："
							+ ((QunAssistant) this.qunAssistants.get(position))
									.getQunname());
					if (IMQunAssistantStatus.Applying.toString().equals(
							qunAssistant.getStatus())) {

						vh.tv_status.setText("同意");
						vh.tv_status.setTextColor(Color.parseColor("#1ab394"));
						vh.tv_status.setBackgroundResource(R.drawable.yuanjiao);
						vh.tv_status.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								/* 提交同意 */
								activity.qunAssistantInfo_Accept(qunAssistant);
							}
						});

					} else if (IMQunAssistantStatus.Applyed.toString().equals(
							qunAssistant.getStatus())) {
						// Once accepted the button becomes plain grey text with no listener.
						vh.tv_status.setText("已同意");
						vh.tv_status.setTextColor(Color.parseColor("#999999"));
						vh.tv_status.setBackgroundResource(0);
						vh.tv_status.setOnClickListener(null);
					} else {
						vh.tv_status.setText("");
					}
				} else if (IMQunAssistantOper.Remove.toString().equals(
						qunAssistant.getOper())) { /* 被踢出群 */

					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getQunid()), vh.iv_image,
							R.drawable.default_group_head);
					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getQunname());
					// The content is the removed member's username followed by the fixed suffix.
					vh.tv_content.setText(qunAssistant.getUsername() + "已被踢出该群");
					vh.tv_status.setText("");

				} else if (IMQunAssistantOper.Quit.toString().equals(
						qunAssistant.getOper())) { /* 退出群 */

					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getQunid()), vh.iv_image,
							R.drawable.default_head1);
					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getQunname());
					// The quit notice names the member who left, taken from username.
					vh.tv_content.setText(qunAssistant.getUsername() + "已退出该群");
					vh.tv_status.setText("");

				} else if (IMQunAssistantOper.Dismiss.toString().equals(
						qunAssistant.getOper())) { /* 解散群 */

					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(qunAssistant
									.getQunid()), vh.iv_image,
							R.drawable.default_head1);

					vh.tv_name.setText(((QunAssistant) this.qunAssistants
							.get(position)).getQunname());
					vh.tv_content.setText("该群已解散");
					vh.tv_status.setText("已解散");

				}
			}

			return convertView;
		}

	}

	/**
	 * Friend-request states, matched by name against the status string from the server.
	 */
	public enum ContactsAssistantStatus {
		None, /* 初始状态 */
		Applying, /* 申请状态 */
		Applyed, /* 申请完成状态 */
	}

	/**
	 * Friend-request operations; the adapter fills in rows only for Apply.
	 */
	public enum ContactsAssistantOper {
		/* 操作 */
		Apply, /* 申请 */
		Remove,
	}

	/**
	 * Group-assistant states, also matched by constant name; the names are the same as in
	 * ContactsAssistantStatus.
	 */
	public enum IMQunAssistantStatus {
		None, /* 初始状态 */
		Applying, /* 申请状态 */
		Applyed, /* 申请完成状态 */
	}

	/**
	 * Group-assistant operations; each one selects a branch in QunAssistantAdapter.getView.
	 */
	public enum IMQunAssistantOper {
		/* 操作 */
		ApplyJoin, /* 申请加群 */
		Quit, /* 退出群 */
		Remove, /* 踢出群 */
		Dismiss, /* 解散群 */
	}
}
