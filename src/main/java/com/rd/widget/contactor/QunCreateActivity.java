/*
 * Runs the group-chat creation screen: the user sets a name, description, group type, join
 * validation and member-invite switch, gathers members and may crop a head picture, then taps
 * create. createQun calls ApiClient.storeQun on a TaskExecutor thread and posts the result to a
 * Handler on the main thread, which stores the group locally and calls addQunMember; that step
 * posts the member ids to the server, stores the returned members, sends a notice message, uploads
 * the cropped picture if there is one and opens the chat through goChat. Entries found in
 * AppContextAttach's sort-model list on resume become members, and the shared uid list is cleared
 * on destroy. qunid and qunname are written by the create worker and read by every later step.
 */
package com.rd.widget.contactor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.share.ShareDialog;
import com.norletor.util.ActivityTracker;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.AsyncMultiPartPost.CallBackMsg;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.sortlistview.SortModel;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊
 */
public class QunCreateActivity extends BaseSherlockActivity {
	/**
	 * Grid adapter, rebuilt whenever the member list is reloaded in qunMemberDisplay.
	 */
	private QunInfoAdapter adapter;
	TextView tv_qun_manager_validate, tv_qun_chatinfo_quntype;
	private GridView gv_qun_chatinfo_member;
	ImageView iv_qun_member_invite;
	private CircleImageView iv_head;
	Uri cropUri;
	private int index_delete;
	private String uid_delete, idstemp = "";
	private String adaptertype;
	private String selectedItemIds = "", selectedItemNames = "";

	TextView et_qun_name, tv_qun_description;
	/**
	 * Members shown in the grid, including the trailing entry appended by setButton; realmembers
	 * holds every member that will be sent to the server.
	 */
	List qunMembers;
	private List qunMembersTemp;
	List realmembers = new ArrayList();
	/**
	 * qunid and qunname stay null until the create worker sets them from the server's reply.
	 */
	String qunCreator = "", qunManagers = "", qunid, qunname;

	LinearLayout ll_normal, ll_secret, ll_everyone, ll_validate;

	private TextView tv_member_count, tv_qun_no, tv_qun_start_create;
	private ImageView iv_qun_description_more;
	private LinearLayout ll_qun_chatinfo_normal, ll_qun_chatinfo_advance_options, ll_qun_chatinfo_qunvalidate,
	        ll_qun_chatinfo_addmemberable, ll_qun_chatinfo_quntype, ll_qun_description;
	private RelativeLayout rl_qun_name_modify;
	private Handler deleteQun, deleteQunMember, storeQunHandler, getQunMembers, addQunMember;

	/**
	 * Request codes that onActivityResult switches on: camera, album, crop and description editor.
	 */
	private final int TAKE_IMAGE = 1, SELECT_IMAGE = 2, CROP_IMAGE = 3, DESCRIPTION_QUN = 4;
	private ProgressDialog dialog;
	Qun qun = null;
	/**
	 * When true, onResume reloads the group from the local store and redisplays its head picture,
	 * then resets the flag.
	 */
	private boolean isheadchang = false;

	private String from, qunno = "";
	/**
	 * Option values chosen in the dialogs; createQun turns them into the "true"/"false" strings
	 * the API call takes.
	 */
	String isPublic = "false", quntype = "normal", qunvalidate = "validate", qunmemberinvite = "true";
	AlertDialog alertDialog;

	LinearLayout ll_quntype, ll_qunvalidate;
	private ShareDialog shareDialog;
	AppContext appContext;
	ProgressDialog progressDialog;

	/**
	 * Semicolon-separated ids and names built by the addQunMember worker; addNames leaves out the
	 * logged-in user and is read by sendAddMemberNotice.
	 */
	String addIds = "", addNames = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared uid list that membersToString fills, so later screens don't see this
		// screen's members.
		AppContextAttach.getInstance().getQunMembers().clear();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		setContentView(R.layout.activity_qun_chat_info);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		try {
			init(); // 初始化
		} catch (Exception e) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty sort-model list takes priority; the head-picture reload runs only when no
		// new members are waiting.
		if (AppContextAttach.getInstance().getSortModels().size() > 0) {
			qunMemberDisplay();
		} else if (isheadchang) {
			isheadchang = false;
			try {
				qun = Qun.query(appContext, qunid);
				if (qun != null) {
					ImageLoaderManager.getInstance().displayImage(qun.getHeadportrait(), iv_head, R.drawable.message_chat_image_qun_normal);
				}
			} catch (Exception e) {
				AppContextAttach.getInstance().LogToFile(e);
				MessageUtils.showToast(appContext, e.getMessage());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish so ActivityTracker is told this screen closed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path in this screen (back key, home, goChat, rename) reaches this call.
		ActivityTracker.onActivityFinish(this);
	}

	/**
	 * 初始化参数
	 * 
	 */
	private void init() {
		setTitle("创建群");
		appContext = (AppContext) getApplicationContext();

		gv_qun_chatinfo_member = (GridView) findViewById(R.id.gv_qun_chatinfo_member);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		et_qun_name = (TextView) findViewById(R.id.et_qun_name);
		tv_member_count = (TextView) findViewById(R.id.tv_member_count);
		rl_qun_name_modify = (RelativeLayout) findViewById(R.id.rl_qun_name_modify);
		ll_qun_chatinfo_normal = (LinearLayout) findViewById(R.id.ll_qun_chatinfo_normal);
		ll_qun_chatinfo_advance_options = (LinearLayout) findViewById(R.id.ll_qun_chatinfo_advance_options);
		ll_qun_chatinfo_qunvalidate = (LinearLayout) findViewById(R.id.ll_qun_chatinfo_qunvalidate);
		ll_qun_chatinfo_addmemberable = (LinearLayout) findViewById(R.id.ll_qun_chatinfo_addmemberable);
		ll_qun_chatinfo_quntype = (LinearLayout) findViewById(R.id.ll_qun_chatinfo_quntype);
		tv_qun_chatinfo_quntype = (TextView) findViewById(R.id.tv_qun_chatinfo_quntype);
		tv_qun_manager_validate = (TextView) findViewById(R.id.tv_qun_manager_validate);
		tv_qun_start_create = (TextView) findViewById(R.id.tv_qun_start_create);
		ll_qun_description = (LinearLayout) findViewById(R.id.ll_qun_description);
		tv_qun_description = (TextView) findViewById(R.id.tv_qun_description);
		iv_qun_description_more = (ImageView) findViewById(R.id.iv_qun_description_more);
		iv_qun_member_invite = (ImageView) findViewById(R.id.iv_qun_member_invite);

		// Both lists start with the logged-in user so the creator is always among the members sent
		// to the server.
		qunMembers = new ArrayList();

		try {
			QunMember qunMember = new QunMember();
			// Uid is upper-cased to match the LoginUtil.getLoginUid2().toUpperCase() comparisons
			// used later, for example when addQunMember drops the creator from addNames.
			qunMember.setUid(LoginUtil.getLoginUid2().toUpperCase());
			qunMember.setName(LoginUtil.getLoginNickname());
			qunMembers.add(qunMember);
			realmembers.add(qunMember);
		} catch (Exception e) {
		}

		iv_qun_description_more.setVisibility(View.VISIBLE);
		if ("".equals(tv_qun_description.getText())) {
			tv_qun_description.setHint("写点什么吸引志同道合的人吧");
		}
		ll_qun_description.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("qun", qun);
				intent.putExtra("initdesc", tv_qun_description.getText());
				intent.setClass(getApplicationContext(), QunDescriptionActivity.class);
				QunCreateActivity.this.startActivityForResult(intent, DESCRIPTION_QUN);
			}
		});

		initQunStatus();// 设置群状态

		// 生成动态数组，并且转载数据

		setButton(); // 添加"加号"按钮
		// The same adapter type is reused when qunMemberDisplay rebuilds the adapter.
		adaptertype="display";
		adapter = new QunInfoAdapter(appContext, qunMembers, adaptertype);
		gv_qun_chatinfo_member.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// 与群成员的交互
		gv_qun_chatinfo_member.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				try {
					// An item whose uid equals "QUN_ADD" opens the contact chooser in selector
					// mode; any other item opens QunInfoActivity in create mode with the complete
					// realmembers list, not just the shown subset.
					if (((QunMember) qunMembers.get(position)).getUid().equals("qun_add".toUpperCase())) { // 添加群成员
						Intent intent = new Intent(appContext, ContactorChooserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tabs", "recent,contactor,qun,company");
						bundle.putString("type", "SELECTOR");
						bundle.putString("filter", "all");
						bundle.putString("note", "addmember");
						intent.putExtras(bundle);
						QunCreateActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent(appContext, QunInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("qunid", "");
						bundle.putString("qunname", "");
						bundle.putString("type", "create");
						bundle.putSerializable("qunmembers", (Serializable) realmembers);
						intent.putExtras(bundle);
						QunCreateActivity.this.startActivity(intent);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}

			}
		});

		// 创建群
		tv_qun_start_create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank name stops creation with a toast; no request is sent.
				if (CommonUtils.isBlank(et_qun_name.getText().toString())) {
					MessageUtils.showToast(appContext, "请输入群名称");
				} else {
					createQun();
				}
			}
		});

		// 修改头像
		iv_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageHeadChoose();
			}
		});

		// 群名称改变选项
		rl_qun_name_modify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the rename screen only when the login uid equals qunCreator or occurs
				// within qunManagers, and then closes this screen.
				if (qunCreator.equals(LoginUtil.getLoginUid2().toUpperCase())
						|| (qunManagers.contains(LoginUtil.getLoginUid2().toUpperCase()))) {
					Intent intent = new Intent();
					intent.putExtra("qunid", qunid);
					intent.putExtra("qunname", qunname);
					intent.putExtra("qundescription", tv_qun_description.getText().toString());
					intent.setClass(getApplicationContext(), QunNameActivity.class);
					QunCreateActivity.this.startActivity(intent);
					QunCreateActivity.this.finish();
				}
			}
		});

		// 选择群类型 普通群 保密群
		ll_qun_chatinfo_quntype.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createSettings(0);
			}
		});

		// 选择群加入的验证方式
		ll_qun_chatinfo_qunvalidate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createSettings(1);
			}
		});

		// 群内成员可以邀请
		iv_qun_member_invite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored string and the switch image together; createQun sends "true"
				// only when the value is exactly "true".
				if ("false".equals(qunmemberinvite)) {
					qunmemberinvite = "true";
					iv_qun_member_invite.setBackgroundResource(R.drawable.btn_switch_on);
				} else {
					qunmemberinvite = "false";
					iv_qun_member_invite.setBackgroundResource(R.drawable.btn_switch_off);
				}
			}
		});

	}

	/**
	 * 显示群设置项
	 * 
	 */
	private void initQunStatus() {
		ll_qun_chatinfo_normal.setVisibility(View.VISIBLE);
		ll_qun_description.setVisibility(View.VISIBLE);
	}

	private void membersToString(List<QunMember> qunMembers) {
		// Replaces the shared list with the uid of each given member rather than appending, so
		// repeated calls don't pile up duplicates.
		AppContextAttach.getInstance().getQunMembers().clear();
		for (QunMember qunMember : qunMembers) {
			AppContextAttach.getInstance().getQunMembers().add(qunMember.getUid());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_IMAGE:
				if (resultCode != RESULT_OK) {
					break;
				}
				// 获取临时文件head_sculpture.jpg 并开启系统裁剪
				File imagepathtemp = new File(ServerConfig.tempDirPath, "head_sculpture.jpg");
				Uri imageuritemp = Uri.fromFile(imagepathtemp);
				startCropImage(imageuritemp);
				break;
			case SELECT_IMAGE:
				// 获取选择相册后数据data 并开启系统裁剪
				if (data != null) {
					Uri imageuri = data.getData();
					startCropImage(imageuri);
				}
				break;
			case CROP_IMAGE:
				// 获取裁剪后的数据并处理
				if (resultCode != RESULT_OK) {
					// Clearing cropUri after a failed crop makes addQunMember skip the upload and
					// go straight to the chat.
					cropUri = null;
				} else if (data != null) {
					processingResult(data.getExtras());
				}
				break;

			case DESCRIPTION_QUN:
				if (data != null) {
					// Falls back to "" when the description editor returns no "description" extra.
					String description = data.getExtras().getString("description", "");
					tv_qun_description.setText(description);
				}
				break;
		}
	}

	/**
	 * 处理裁剪后的数据
	 * 
	 * @param bundle
	 */
	private void processingResult(Bundle bundle) {
		// The bundle serves only as a presence check; the picture itself is decoded from the file
		// at cropUri, because startCropImage asks for file output instead of returned data.
		if (bundle != null) {
			try {
				Bitmap headbitmap = BitmapFactory.decodeFile(cropUri.getPath());
				// 设置图像
				iv_head.setImageBitmap(headbitmap);
			} catch (Exception e) {
				MessageUtils.showToast(appContext, e.getMessage().toString());
			}
		}
	}

	private void qunMemberDisplay() {
		List<SortModel> sortModels = AppContextAttach.getInstance().getSortModels();
		// Each model goes into realmembers, but into the shown list only while it holds fewer than
		// 5 entries, inserted at the front; e.g. with [self, add entry] three models are shown
		// (size 5) and any further ones are kept only in realmembers.
		for (SortModel sortModel : sortModels) {
			QunMember qunMember = new QunMember();
			qunMember.setUid(sortModel.getId());
			qunMember.setName(sortModel.getName());
			if (qunMembers.size() < 5) {
				qunMembers.add(0, qunMember);
			}
			realmembers.add(qunMember);
		}
		setButton();
		adapter = new QunInfoAdapter(appContext, qunMembers, adaptertype);
		gv_qun_chatinfo_member.setAdapter(adapter);
		membersToString(realmembers);
		// Clearing the shared models stops the next onResume from adding the same people again.
		AppContextAttach.getInstance().getSortModels().clear();
	}

	final void sendAddMemberNotice() {
			// Joins the names with commas, e.g. "A;B;" splits to [A, B], builds "A,B," and the
			// substring trims it to "A,B"; an empty addNames yields "" and the blank check below
			// replaces the text with an invitation prompt.
			String[] names = addNames.split(";");
			String namesStr = "";
			for (int i = 0; i < names.length; i++) {
				namesStr += names[i] + ",";
			}
			namesStr = namesStr.substring(0, namesStr.length() - 1);
			String msgbody = LoginUtil.getLoginNickname() + "邀请" + namesStr + "加入了群聊";
			msgbody = CommonUtils.isBlank(addNames) ? "赶快去邀请你的小伙伴们加入群聊吧" : msgbody;
			try {
				// The notice is stored locally as a NotiLabel message in the group's conversation,
				// then sent from that stored model.
				MessageModel msg = SendUtil.storeMessageToLocal(appContext, qunid, MessageType.NotiLabel, msgbody, "",
						"", "", "", qunid, qunname, "qun", false, false, "");
				SendUtil.sendMessage(appContext, MessageModel.toBeModelList(msg));
			} catch (Exception e) {
				LogUtil.logException(e);
			}
	}

	private void setButton() {
		// Appends the add entry only when the list is non-empty and its last uid isn't "QUN_ADD".
		if (qunMembers.size() > 0) {
			if (!((QunMember) qunMembers.get(qunMembers.size() - 1)).getUid().equals("qun_add".toUpperCase())) {
				QunMember qunMemberadd = new QunMember();
				qunMemberadd.setUid("qun_add");
				qunMembers.add(qunMemberadd);
			}
		}
	}

	/**
	 * 从图库选择图片
	 * 
	 */
	final void fromAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// The pick result arrives in onActivityResult under SELECT_IMAGE and is passed on to
			// the crop step.
			startActivityForResult(intent, SELECT_IMAGE);
		} catch (Exception e) {
			MessageUtils.showToast(appContext, "打开相册失败！详情：" + e.getMessage().toString());
		}
	}

	/**
	 * 拍照
	 * 
	 */
	final void fromCamera() {
		try {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			File imagepathtemp = new File(ServerConfig.tempDirPath, "head_sculpture.jpg");
			// Writes the photo to the same temp file that the TAKE_IMAGE branch of
			// onActivityResult later crops.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagepathtemp));
			startActivityForResult(getImageByCamera, TAKE_IMAGE);
		} catch (Exception e) {
			MessageUtils.showToast(appContext, "启动相机失败！详情：" + e.getMessage().toString());
		}
	}

	final void goChat() {
		// Relies on qunid and qunname set by the create worker; finishing afterwards keeps back
		// from returning to this form.
		Intent intent = new Intent(QunCreateActivity.this, MessagesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("chattype", "qun");
		bundle.putString("qunid", qunid);
		bundle.putString("qunname", qunname);
		intent.putExtras(bundle);
		QunCreateActivity.this.startActivity(intent);
		QunCreateActivity.this.finish();
	}

	/**
	 * 启动系统裁剪图片
	 * 
	 */
	private void startCropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Square 600x600 crop; return-data false means the result goes to the file at cropUri,
			// named from the current milliseconds.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			intent.putExtra("return-data", false);
			// cropUri is set before the crop starts and is later read by processingResult and
			// upLoadImage.
			cropUri = Uri.fromFile(new File(ServerConfig.tempDirPath + System.currentTimeMillis() + ".JPEG"));
			intent.putExtra("output", cropUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, CROP_IMAGE);
		} catch (Exception e) {
			MessageUtils.showToast(appContext, "出现异常！详情：" + e.getMessage().toString());
		}
	}

	/**
	 * 选择头像来源：相册或拍照
	 */
	final void imageHeadChoose() {
		DialogUtil.showListDialog(QunCreateActivity.this, "选择头像", "取消", true, new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Index 0 of the item array is the album, index 1 the camera.
				switch (item) {
					case 0:
						fromAlbum();
						break;
					case 1:
						fromCamera();
						break;
				}
			}
		}, null, null);
	}

	// 上传图片
	final void upLoadImage() {
			// After the upload reports back, the dialog is closed, group info is refreshed in the
			// background and the chat opens after a 1000 ms pause.
			CallBackMsg callBackMsg = new CallBackMsg() {
				@Override
				public void msg(final String msg) {
					try {
						progressDialog.dismiss();
						AsyncGetQunInfo aysnctask = new AsyncGetQunInfo(appContext, qunid);
						aysnctask.execute();
						Thread.sleep(1000);
						goChat();
					} catch (Exception e) {
						progressDialog.dismiss();
					}
				}
			};
			try {
				String path = cropUri.getPath();
				SendUtil.uploadHeadPortrait(appContext, path, "headportrait", qunid, callBackMsg);
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				goChat();
			}
		
	}

	/**
	 * 添加创建群的成员
	 * 
	 */
	public void addQunMember(final Qun qun) {
		// Created while handling createQun's result on the main thread, so this Handler also runs
		// on the main looper; arg1 is 1 on success with the server's member list, otherwise the
		// error text.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1){
						List<QunMember> qunMembers = (List<QunMember>) msg.obj;
						if (qunMembers.size() > 0) {
							try {
								// An empty returned list skips the local store but still inserts
								// the command and sends the notice.
								QunMember.add(appContext, qunMembers); // 更新数据库
							} catch (SQLException e) {
								MessageUtils.showToast(appContext, e.getMessage());
							}
						}
						Qun.addMemberSToCommand(appContext, qunid); // 插入notice指令
						sendAddMemberNotice();

						// Uploads only when a crop produced a file path; otherwise refreshes the
						// group, pauses 1000 ms, closes the dialog and opens the chat.
						if (cropUri != null && !CommonUtils.isBlank(cropUri.getPath())) {
							upLoadImage();
						} else {
							AsyncGetQunInfo aysnctask = new AsyncGetQunInfo(appContext, qun.getId());
							aysnctask.execute();
							Thread.sleep(1000);
							progressDialog.dismiss();
							goChat();
						}
					} else {
						progressDialog.dismiss();
						MessageUtils.showToast(appContext, (String) msg.obj);
					}

				} catch (Exception e) {
					progressDialog.dismiss();
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					// Reset before building so a second call doesn't append to earlier ids and
					// names; addIds includes the creator, addNames doesn't.
					addIds = "";
					addNames = "";
					for (QunMember qm : (List<QunMember>)realmembers) {
						addIds += qm.getUid() + ";";
						if(!qm.getUid().equals(LoginUtil.getLoginUid2().toUpperCase())){
							addNames+=qm.getName()+ ";";
						}
					}
						// Runs off the main thread; any exception is turned into an arg1 -1
						// message carrying its text.
						List<QunMember> qunMembers = ApiClient.addQunMembers(appContext, qun.getId(), addIds); // 通过API
					// 添加群成员到服务器
						Message msg = Message.obtain();
						msg.arg1 = 1;
						msg.obj = qunMembers;
						handler.sendMessage(msg);
					
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});

	}

	public void createQun() {
		// Handler built on the main thread so its result handling can touch views and dialogs.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					if (msg.arg1 == 1){
						Qun qun = (Qun) msg.obj;
						// A null group returns here without closing the progress dialog.
						if (qun == null) {
							return;
						}
							try {
								// Local store failures are only logged; member adding still goes
								// ahead with the server-created group.
								qun.setSize("1"); // 默认群成员个数
								Qun.addQun(appContext, qun);
								// Uses the qunid field, which the worker set before sending this
								// message.
								Qun.createQunToCommand(appContext, qunid); // 插入notice指令
							} catch (Exception e) {
								LogUtil.logException(e);
							}
							addQunMember(qun);
					}else{
						progressDialog.dismiss();
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
					
				} catch (Exception e) {
					progressDialog.dismiss();
				}

			};
		};
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.load_data), true);
		// Cancelable, so the user can dismiss the dialog while the requests continue.
		progressDialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
						// 进行提交
						String paramsquntype = "normal".equals(quntype) ? "false" : "true";
						String paramsqunvalidate = "everyone".equals(qunvalidate) ? "false" : "true";
						String paramsqunmemberinvite = "true".equals(qunmemberinvite) ? "true" : "false";
						// Id argument is empty and isPublic is sent lowercased, always "false"
						// here.
						Qun qun = ApiClient.storeQun(appContext, "", et_qun_name.getText().toString(), isPublic.toString()
						        .toLowerCase(), paramsqunvalidate, paramsquntype, tv_qun_description.getText().toString(), paramsqunmemberinvite); // 提交创建群
						if (qun != null) {
							// Set on the worker thread before the message is sent, so the handler
							// and later steps can read them.
							qunid = qun.getId();
							qunname = qun.getName();
							Message msg = Message.obtain();
							msg.arg1 = 1;
							msg.obj = qun;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.arg1 = -1;
							// A null reply from the server is reported as a creation failure
							// through the same error path as an exception.
							msg.obj = "创建群失败";
							handler.sendMessage(msg);
						}
					
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});

	}

	// 群类型、进群验证的选择对话框
	final void createSettings(int num) {
		String optname = "";
		LayoutInflater factory = LayoutInflater.from(QunCreateActivity.this.appContext);
		View settinglayout = factory.inflate(R.layout.qun_create_items, null);
		LinearLayout ll_choice_quntype = (LinearLayout) settinglayout.findViewById(R.id.ll_choice_quntype);
		LinearLayout ll_choice_qunvalidate = (LinearLayout) settinglayout.findViewById(R.id.ll_choice_qunvalidate);
		// The option fields are reassigned on every call, so dialogCreate always compares clicks
		// against the views in the dialog just inflated.
		ll_secret = (LinearLayout) settinglayout.findViewById(R.id.ll_secret);
		ll_normal = (LinearLayout) settinglayout.findViewById(R.id.ll_normal);
		ll_everyone = (LinearLayout) settinglayout.findViewById(R.id.ll_everyone);
		ll_validate = (LinearLayout) settinglayout.findViewById(R.id.ll_validate);

		// 0 shows group-type choices, 1 shows validation choices; any other value returns without
		// opening a dialog.
		if (num == 0) {
			ll_choice_quntype.setVisibility(View.VISIBLE);
			optname = "群类型";
			ll_secret.setOnClickListener(new dialogCreate());
			ll_normal.setOnClickListener(new dialogCreate());
		} else if (num == 1) {
			optname = "进群验证";
			ll_choice_qunvalidate.setVisibility(View.VISIBLE);
			ll_everyone.setOnClickListener(new dialogCreate());
			ll_validate.setOnClickListener(new dialogCreate());
		} else {
			return;
		}
		// Kept in a field so dialogCreate can dismiss it after a choice.
		alertDialog = new AlertDialog.Builder(QunCreateActivity.this).setCancelable(true).setTitle(optname)
		        .setView(settinglayout).show();
	}

	/**
	 * One shared click handler for the four option rows; it picks the option by comparing view
	 * ids, updates the stored value and its label, then closes the dialog.
	 */
	class dialogCreate implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == ll_secret.getId()) {
				quntype = "secret";
				tv_qun_chatinfo_quntype.setText("保密");
			} else if (v.getId() == ll_normal.getId()) {
				quntype = "normal";
				tv_qun_chatinfo_quntype.setText("普通");
			} else if (v.getId() == ll_everyone.getId()) {
				qunvalidate = "everyone";
				tv_qun_manager_validate.setText("允许任何人加入");
			} else if (v.getId() == ll_validate.getId()) {
				qunvalidate = "validate";
				tv_qun_manager_validate.setText("需要管理员审核");
			}
			alertDialog.dismiss();

		}

	}
}
