/*
 * Shows "认识新朋友", a list of users related to the logged-in account, fetched from the server.
 * getRelatives shows a progress dialog and runs ApiClient.contactorGetRelativeUsers on a
 * background thread. It posts the outcome to a Handler: arg1 1 carries the list in obj, arg1 -1
 * carries the error message. An empty result swaps the list for a placeholder that links to
 * phone-contact invites. Otherwise ContactorRelativesAdapter fills the list. Tapping an entry with
 * an empty uid opens an invite share dialog; any other entry opens its profile page. Every way out
 * goes through finish, which adds the exit transition.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.share.EmailShare;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.ShareType;
import com.norletor.core.share.SmsShare;
import com.norletor.ui.share.ShareDialog;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.ActivityTracker;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactorRelativesActivity extends BaseSherlockActivity {

	AppContext appContext;
	ContactorRelativesAdapter adapter;
	ListView contactorRelativeList;
	/**
	 * Set only by a successful load; the item click handler indexes into it by position.
	 */
	List relativeContactors;
	ProgressDialog dialog;
	Handler getrelativehandler;
	ShareDialog cardShareDialog;

	
	/**
	 * This activity, handed to the adapter so rows can start screens from it.
	 */
	Activity activity;

	private void getRelatives() {
		// Created on the calling (main) thread, so handleMessage runs there and may touch views;
		// it must exist before the background task posts to it.
		getrelativehandler = new Handler() {
			public void handleMessage(Message msg) {
				try {

					// The dialog is dismissed first, whatever the outcome.
					dialog.dismiss();
					if (msg.arg1 == 1) {
						try {
							relativeContactors = (List) msg.obj;
							if (relativeContactors == null
									|| relativeContactors.size() == 0) {
								showUnContactor();
							} else {
								adapter = new ContactorRelativesAdapter(
										appContext, activity, relativeContactors);
								contactorRelativeList.setAdapter(adapter);
							}

						} catch (Exception e) {
							MessageUtils.showToast(appContext, e.getMessage());
							// A result that cannot be shown closes the screen after the toast, as
							// does a failed request below.
							finish();
						}

					} else if (msg.arg1 == -1) {
						MessageUtils.showToast(appContext, (String) msg.obj);
						finish();
					}
				} catch (Exception e) {
				}
			}
		};
		// Indeterminate dialog; it can be cancelled, but the request keeps running and the handler
		// still processes its result.
		dialog = ProgressDialog.show(this, "", "正在加载...", true);
		dialog.setCancelable(true);
		// The network call runs off the main thread; both paths reply through getrelativehandler
		// with a fresh Message.
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					List recommendContactors = ApiClient.contactorGetRelativeUsers(appContext);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = recommendContactors;
					getrelativehandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					getrelativehandler.sendMessage(msg);
				}
			}
		});

	}

	private void init() {
		contactorRelativeList = (ListView) findViewById(R.id.contactor_relative_list);

		contactorRelativeList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// An empty uid picks the share-invite branch; any other uid leads to
							// that user's profile page.
							if ("".equals(((Contactor) relativeContactors.get(position))
									.getUid())) {
								
								// Link to the logged-in user's profile page: the site URL, then
								// "/User/Show?id=", then the login upper uid.
								String url = ServerConfig.siteUrl + "/"
										+ "User"
										+ "/" + "Show?id="
										+ AppContextAttachForStart.getInstance().getLoginUpperUid();

								UserInfo sender = AppContextAttachForStart
										.getInstance().getLoginInfo(appContext);// 当前帐号信息

								String email_content = EmailShare
										.buildInviteText(sender);
								String sms_content = SmsShare
										.buildInviteText(sender);

								// The share image is the logged-in user's own head image, found by
								// the same uid as the link.
								String imgUrl = ToastUtil
										.getHeadUrl(AppContextAttachForStart
												.getInstance()
												.getLoginUpperUid());
								// Packs the fixed invite title and description with the head
								// image, the profile link, the SMS and email texts built above,
								// and the login nickname.
								ShareContent sc = new ShareContent(
										"让你的工作更高效的团队协作神器，快来和我一起体验！",
										"见过可以先建群再加人的群聊吗？对方没有安装协同通也可以多渠道一键邀请，"
												+ " 消除沟通障碍，颠覆传统模式！",
										imgUrl, url,
										sms_content,
										email_content,
										null, LoginUtil.getLoginNickname());
								List<ShareType> shareTypes = new ArrayList<ShareType>();
								// Only this one share channel is offered in the dialog.
								shareTypes.add(ShareType.lyyjiaoliu);
								cardShareDialog = new ShareDialog(
										ContactorRelativesActivity.this, sc,
										"", shareTypes);
								cardShareDialog.show();
							}else {
								Intent myPageIntent = new Intent(appContext,
										MyPageActivity.class);
								myPageIntent.putExtra("uid",
										((Contactor) relativeContactors
												.get(position)).getUid());
								myPageIntent.putExtra("userName",
										((Contactor) relativeContactors
												.get(position)).getName());
								// The "notMyContactor" extra is added only when the uid is not
								// already one of the user's contactors.
								if (!Contactor.isMyContactor(
										appContext,
										((Contactor) relativeContactors
												.get(position)).getUid()))
									myPageIntent.putExtra("notMyContactor",
											true);
								startActivity(myPageIntent);
							}
						} catch (Exception e) {
							// Any failure while opening either screen is logged and the tap is
							// ignored.
							LogUtil.logException(e);
						}

					}

				});
		// Loading starts only after the click listener is set, and after onCreate has set the
		// content view and appContext.
		getRelatives();
	}
	
	
	/**
	 * Hides the empty list and shows the placeholder. Its button opens
	 * ContactorInviteFromListActivity with "addfrom" set to "phonecontacts", then closes this
	 * screen.
	 */
	final void showUnContactor() {
		contactorRelativeList.setVisibility(View.GONE);
		View ll_content = findViewById(R.id.ll_un_contactor);
		ll_content.setVisibility(View.VISIBLE);
		View btn = findViewById(R.id.btn_phone_contactor);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent contactorphoneIntent = new Intent(
						ContactorRelativesActivity.this,
						ContactorInviteFromListActivity.class);
				Bundle contactorphonebundle = new Bundle();
				contactorphonebundle.putString("addfrom",
						"phonecontacts");
				contactorphoneIntent.putExtras(contactorphonebundle);
				startActivity(contactorphoneIntent);
				finish();
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so every close, whether back, home, error or placeholder
		// button, gets the same exit transition.
		ActivityTracker.applyExitTransition(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 返回箭头
		setTitle("认识新朋友");
		setContentView(R.layout.contactor_relative_main);
		appContext = (AppContext) getApplication();
		activity=this;
		init();

	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish so the exit transition applies, then also
		// reaches the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 功能，回退到上一个页面

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		
		return true;
	}

	
}
