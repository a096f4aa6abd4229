/*
 * Lets the user create a group, rename one, find one by its number, or join one, and init picks
 * the mode from the launching intent's extras. Each server call runs on TaskExecutor and reports
 * back through a Handler built on the UI thread. In the message, arg1 carries the outcome: 1 or 2
 * for success, -1 for failure with the exception text in obj. The single ProgressDialog field is
 * shown before each background task and dismissed by its handler. The mode string qunnamemodel,
 * the visible views and the qunjoin extra together decide what the back key and the Save menu item
 * do.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ActivityTracker;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;

import java.sql.SQLException;
import java.util.List;

public class QunNameActivity extends BaseSherlockActivity{

	String qunid;
	String qunname;
	String qundescription;
	String qunno;
	EditText et_qun_name_editor;
	/**
	 * Holds model_create or model_modify in the name-editing modes and stays empty in search and
	 * join modes; onBackPressed and store compare it by content.
	 */
	String qunnamemodel="";
	String model_create="创建群组";
	String model_modify="更改群组名";
	private TextView bt_qun_search;
	private String qunsearch;
	private RelativeLayout rl_qun_info;
	CircleImageView iv_head;
	TextView tv_qun_name,tv_qun_no;
	private LinearLayout ll_name_notice;
	private TextView bt_qun_join;
	/**
	 * Group handed in through the qunjoin extra; when set, the screen opens straight in join mode
	 * and back closes the activity.
	 */
	private Qun qunjoin=null;
	/**
	 * Shared by search, join, apply and save; each show replaces the reference, so a handler
	 * dismisses whichever dialog was shown last.
	 */
	ProgressDialog dialog;
	Handler searchQun;
	Handler qunMemberJoin;
	/**
	 * Group the join button acts on; written by init from qunjoin or by the search worker thread
	 * before it posts its result.
	 */
	Qun searchqunitem;
	Handler saveHandler;
	AppContext appContext;
	
	//异步获取群信息
	final void asyncGetQunInfo(String qunid) {
		AsyncGetQunInfo task = new AsyncGetQunInfo(appContext, qunid);
		task.execute();
	}
	
	
	/**
	 * 初始化构件
	 */
	private void initControls() {
		// Caches the application context and the views; onCreate calls this before init because
		// init writes into these views.
		appContext = (AppContext) getApplication();
		et_qun_name_editor = (EditText) findViewById(R.id.et_qun_name_editor);
		bt_qun_search = (TextView) findViewById(R.id.bt_qun_search);
		rl_qun_info = (RelativeLayout) findViewById(R.id.rl_qun_info);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		tv_qun_name = (TextView) findViewById(R.id.tv_qun_name);
		tv_qun_no = (TextView) findViewById(R.id.tv_qun_no);
		bt_qun_join = (TextView) findViewById(R.id.bt_qun_join);
		ll_name_notice = (LinearLayout) findViewById(R.id.ll_name_notice);
	}

	private void init() {
		// Missing string extras default to empty, so the mode tests below compare with "" rather
		// than null.
		Bundle extras = getIntent().getExtras();
		qunid = extras.getString("qunid", "");
		qunname = extras.getString("qunname","");
		qundescription=extras.getString("qundescription","");
		qunsearch=extras.getString("qunsearch","");
		qunjoin=(Qun)extras.getSerializable("qunjoin");
		// A passed-in group gives join mode; otherwise an empty qunsearch gives name editing
		// (create when qunid is empty, modify otherwise) and a non-empty one gives search by
		// number.
		if(qunjoin!=null)
		{
			model_join();
			tv_qun_name.setText(qunjoin.getName());
			tv_qun_no.setText(qunjoin.getNo());
			qunid=qunjoin.getId();
			searchqunitem=qunjoin;
			// The avatar is looked up by group id as a .jpg under the temp directory, with the
			// default profile image shown while it loads.
			final String headPath = ServerConfig.tempDirPath + qunid
					+ ".jpg";
			ImageLoaderManager.getInstance()
					.displayWithLoading(headPath, iv_head, R.drawable.ic_contact_list_profi_image);
		}else
		{
			if("".equals(qunsearch)){
				et_qun_name_editor.setText(qunname);
				if (qunid.equals("")) {
					qunnamemodel=model_create;
					setTitle(qunnamemodel);
				}else{
					qunnamemodel=model_modify;
					setTitle(qunnamemodel);
				}
				ll_name_notice.setVisibility(View.VISIBLE);
			}else{
				et_qun_name_editor.setHint("请输入群号");
				bt_qun_search.setVisibility(View.VISIBLE);
			}
			// The info panel stays hidden until a search succeeds; the search listener is attached
			// in both name-editing and search branches.
			rl_qun_info.setVisibility(View.GONE);
			bt_qun_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				   // Empty text only shows a toast; any other text, spaces included since it is
				   // not trimmed, is sent to searchQunByNo.
				   qunno=et_qun_name_editor.getText().toString();
				   if("".equals(qunno)){
					   MessageUtils.showToast(appContext, "请输入群号");
				   }else{
					   searchQunByNo();
				   }
				}
			});
			
		}
		bt_qun_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// searchqunitem is set by a group passed in or by searchQunByNo, so this button
				// acts only once a group is known.
				if(searchqunitem!=null)
				{
					// Groups that need validation get a join application; all others are joined
					// directly.
					if(searchqunitem.getNeedValidate()){//经过验证
						qunAssistantInfo_ApplyJoin(searchqunitem.getId());
					}else{//直接加入
						qunMembersJoin();
					}
				}
			}
		});
	}
	
	
	final void model_join(){
		et_qun_name_editor.setVisibility(View.GONE);
		bt_qun_search.setVisibility(View.GONE);
		rl_qun_info.setVisibility(View.VISIBLE);
	 }
	
	private void model_search(){
		bt_qun_search.setVisibility(View.VISIBLE);
		et_qun_name_editor.setVisibility(View.VISIBLE);
		rl_qun_info.setVisibility(View.GONE);
	}
	
	/**
	 * 申请加群
	 */
	final void qunAssistantInfo_ApplyJoin(final String qunid){
		// Created on the calling UI thread, so handleMessage runs there and may touch views and
		// the dialog.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// arg1 1 means the API call returned without throwing; only then is the join
				// command recorded locally and the screen closed.
				if (msg.arg1 == 1) {
					Qun.qunJoinToCommand(appContext, qunid);
					MessageUtils.showToast(appContext, "申请加入请求已发出,等待验证");
					finish();
				} else {
					MessageUtils.showToast(appContext, "请求发出失败");
				}
			}
		};
		dialog = ProgressDialog.show(this, "", "正在发送申请加入请求...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Any exception from the call, not only network errors, is reported as -1.
				try {
					ApiClient.qunAssistantInfo_ApplyJoin(appContext, qunid);
					Message message = Message.obtain();
					message.arg1 = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = Message.obtain();
					message.arg1 = -1;
					handler.sendMessage(message);
				}
			}
		});
	}
	
	
	/**
	 * 直接加入群
	 */
	final void qunMembersJoin() {
		// Kept in a field because the worker thread posts to it through that reference.
		qunMemberJoin = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try{
				dialog.dismiss();
				if (msg.arg1 == 1) {
					// On success: record the current user as member, record the group, refresh it
					// from the server, post the join notice, then open the group chat.
					Qun.addMemberToCommand(appContext, qunid,
							LoginUtil.getLoginUid2());
					Qun.createQunToCommand(appContext, qunid);
					Qun.asyncRefreshQunAndMember(appContext, qunid);
					sendAddMemberNotice();
					MessageUtils.showToast(appContext, "加入成功");
					Intent intent = new Intent(QunNameActivity.this,
							MessagesActivity.class);// 跳转到聊天窗口
					Bundle bundle = new Bundle();
					bundle.putString("chattype", "qun");
					bundle.putString("id", "");
					bundle.putString("qunid", qunid);
					// qunname is the name found by searchQunByNo or the qunname extra; joining a
					// passed-in group does not overwrite it.
					bundle.putString("qunname", qunname);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					// On failure obj holds the exception message, which may be null.
					MessageUtils.showToast(appContext, (String)msg.obj);
				}
				}catch(Exception e){}
			}

		};
		dialog = ProgressDialog.show(this, "", "正在努力查找...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					ApiClient.qunMembersJoin(appContext,qunid);
					Message message = Message.obtain();
					message.arg1 = 1;
					qunMemberJoin.sendMessage(message);
				} catch (Exception e) {
					Message message = Message.obtain();
					message.arg1 = -1;
					message.obj=e.getMessage();
					qunMemberJoin.sendMessage(message);
				}

			}

		});
	}

	/**
	 * From the info panel, back returns to the search view unless the group was passed in; from
	 * the search view it closes the screen; with neither visible nothing happens.
	 */
	private void qunSearchModel(){
		if(rl_qun_info.getVisibility()==View.VISIBLE){
			if(qunjoin!=null){
				finish();
			}else
				model_search();
		}else if(bt_qun_search.getVisibility()==View.VISIBLE){
			finish();
		}
	}

	final void searchQunByNo(){
		searchQun=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
				dialog.dismiss();
				if(msg.arg1==1){
					// A successful call can still yield null, and then the screen stays in search
					// mode.
					Qun qun=(Qun) msg.obj;
					if(qun!=null){
					model_join();
					tv_qun_name.setText(qun.getName());
					tv_qun_no.setText(qun.getNo());
					// qunid and qunname are updated so a later join and the chat screen use the
					// found group.
					qunid=qun.getId();
					qunname=qun.getName();
				    final String headPath = ServerConfig.tempDirPath + qunid
							+ ".jpg";
				    ImageLoaderManager.getInstance()
							.displayWithLoading(headPath, iv_head, R.drawable.ic_contact_list_profi_image);
					}
				}else{	
					MessageUtils.showToast(appContext, (String)msg.obj);
				}
				}catch(Exception e){}
			}
			
		};
		dialog = ProgressDialog.show(this, "", "正在努力查找...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					Qun qun = ApiClient.qunInfoGetByNo(appContext,qunno);
					// Set on the worker thread before the message is posted, so the join button
					// sees the found group once the panel is shown; a null result clears it.
					searchqunitem=qun;
					Message message = Message.obtain();
					message.arg1 = 1;
					message.obj = qun;
					searchQun.sendMessage(message);
				} catch (Exception e) {
					Message message = Message.obtain();
					message.arg1 = -1;
					message.obj=e.getMessage();
					searchQun.sendMessage(message);
				}
			}

		});
	}
	
	/**
	 * 发送加群通知
	 */
	final void sendAddMemberNotice() {
		// The notice is the user's nickname plus a fixed phrase, stored locally as a NotiLabel
		// message in this group's conversation and then sent.
		String body = LoginUtil.getLoginNickname() + "通过搜索群号加入了群聊";
		try {
			MessageModel model = SendUtil.storeMessageToLocal(appContext,
					qunid, MessageType.NotiLabel, body,
					"", "", "", "", qunid, qunname, "qun",
					false, false, "");
			SendUtil.sendMessage(appContext,
					MessageModel.toBeModelList(model));
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	
	/**
	 * Returns false when the name is blank after trimming, or when reading the editor throws.
	 */
	public Boolean check() {
		try {
			if ("".equals(et_qun_name_editor.getText().toString()
					.trim())) {
				MessageUtils.showToast(getApplicationContext(), "请填写圈名称");
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// The tracker is told after the framework finish call.
		ActivityTracker.onActivityFinish(this);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onBackPressed() {
		// Back from create closes; from modify it reopens the group info screen for the current id
		// and name; in other modes the search/join rules apply.
		if(qunnamemodel.equals(model_create)){
			finish();
		}else if(qunnamemodel.equals(model_modify)){
			Intent intent = new Intent(QunNameActivity.this,
					QunChatInfoActivity.class);// 跳转到群信息
			Bundle bundle = new Bundle();
			bundle.putString("qunid", qunid);
			bundle.putString("qunname",qunname);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			finish();
		}else{
			qunSearchModel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		setContentView(R.layout.activity_quntestlybyname);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		try {
			initControls();
			init();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Save appears only in name-editing mode: not in join mode (qunjoin set) and not in search
		// mode (qunsearch non-empty).
		if (qunjoin == null) {
			if ("".equals(qunsearch)) {
				MenuItem add = menu.add("保存");
				add.setVisible(true);
				add.setIcon(R.drawable.menu_bg_style);
				add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getTitle().equals("保存")) {
			store("save");
		}
		return true;
	}

	
	
	/**
	 * 保存群名称
	 * 
	 */
	public void store(String operationlabel) {
		// Nothing is sent when check fails.
		if (check()) {
			saveHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					try{
					// arg1 1 carries the stored group; arg1 2, posted only in create mode after
					// message 1, carries the member list from adding the current user; anything
					// else carries a failure text.
					if(msg.arg1==1){
					dialog.dismiss();
					Qun item =(Qun) msg.obj;
					if (item != null) {
						qunid = item.getId();
						qunname = item.getName();
						// The local copy is updated before the modify branch sends the change
						// command and renames the matching conversation.
						Qun.addQun(appContext, item);
						if (qunnamemodel.equals(model_modify)){
							//群名称异动
							CoopDocCommandSender.getInstance().sendModifyQunInfo(qunid);
							Conversation conversation;
								try {
									conversation = Conversation.quaryConversation(appContext, qunid);
									// Only an existing conversation is renamed; a database error
									// shows a toast and still continues to the group info screen.
									if(conversation != null) {
										conversation.setOtherSideName(qunname);
										Conversation.addConversation(appContext, conversation);
										AppContextAttach.getInstance().RefreshLeaveWordView();
									}
								} catch (SQLException e) {
									MessageUtils.showToast(appContext, e.getMessage());
								}
								Intent intent = new Intent(QunNameActivity.this,QunChatInfoActivity.class);// 跳转到群信息
								Bundle bundle = new Bundle();
								bundle.putString("qunid", qunid);
								bundle.putString("qunname",qunname);
								intent.putExtras(bundle);
								startActivityForResult(intent, 1);
								finish();
								}
							}
					
						}else if(msg.arg1 == 2) {
						@SuppressWarnings("unchecked")
						List<QunMember> memberlist=(List<QunMember>)msg.obj;
						if(memberlist.size() >0 ) {
							try {
								QunMember.add(appContext, memberlist);
							} catch (SQLException e) {
								MessageUtils.showToast(appContext, e.getMessage());
							}
						}
						// The empty check keeps the info screen from opening without a group id.
						if (!"".equals(qunid)) {
							asyncGetQunInfo(qunid);
							Intent intent = new Intent(QunNameActivity.this,QunChatInfoActivity.class);// 跳转到群信息
							Bundle bundle = new Bundle();
							bundle.putString("qunid", qunid);
							bundle.putString("qunname",qunname);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
							finish();
						}
					}else{
						dialog.dismiss();
						MessageUtils.showToast(appContext, (String)msg.obj);
					}
					}catch(Exception e){
						
					}
				}
			};
			dialog = ProgressDialog.show(this, "", getResources().getString(R.string.dialog_message), true);
			dialog.setCancelable(true);
			TaskExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						try {
							// The group's caneveryoneaddmember value is read from the local store
							// and sent back unchanged as a string; if no local group matches
							// qunid, no request is made and no message is posted.
							Qun qun = Qun.query(appContext,
									qunid);
							if (qun != null) {
								Qun item = ApiClient.storeQun(appContext, qunid,
										et_qun_name_editor.getText().toString().trim(), qundescription,qun.getCaneveryoneaddmember()
										+ "");
								// qunid takes the id returned by storeQun before members are
								// added, so a newly created group is addressed by that returned
								// id.
								qunid=item.getId();
								Message message = Message.obtain();
								message.arg1 = 1;
								message.obj=item;
								saveHandler.sendMessage(message);
								if(qunnamemodel.equals(model_create)){//创建群时把自己加入本群
									List<QunMember> memberlist_invite=ApiClient.addQunMembers(
											appContext,
											qunid,
											AppContextAttachForStart.getInstance().getLoginUid() + ";");
									Message message2 = Message.obtain();
									message2.arg1 = 2;
									message2.obj=memberlist_invite;
									saveHandler.sendMessage(message2);
								}
							}
						
						} catch (Exception e) {
							// Either call throwing posts -1; if only addQunMembers throws, message
							// 1 was already sent, so the failure toast follows the success
							// handling.
							Message message = Message.obtain();
							message.arg1 = -1;
							message.obj=e.getMessage();
							saveHandler.sendMessage(message);
					}
				}
			});
		}
	}
}
