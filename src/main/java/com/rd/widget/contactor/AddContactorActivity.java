/*
 * Screen for adding a contact: the user types a search key, which is classed as email, phone or
 * user id, and a background search decides whether to show a message, open the found user's
 * profile or open an invite screen. The search runs on TaskExecutor and reports back through
 * mHandler, which is created fresh for each search and dismisses the shared progress dialog before
 * acting on the result. The Enter-key listener sets keyword and keywordType, and that handler
 * reads them, so both must be set before searchContactor runs. waitingContactors feeds the invite
 * list through nonifiAdpter, and updateDate can replace it with the server's WAITING contactors
 * when their uids differ.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.ActivityTracker;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.RequestCodes;
import com.rd.widget.conversation.Conversation;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 添加联系人：按手机号、邮箱或账号搜索用户
 */
public class AddContactorActivity extends BaseSherlockActivity {

	/**
	 * Set to the Application cast to AppContext in onCreate; toasts, database queries and API
	 * calls in every listener and handler below use it.
	 */
	AppContext _context;
	EditText searchText;
	ImageView clearButton;
	// 判断当前输入框是否有值 添加相应监听器
	Boolean isClear;
	/**
	 * onCreate hides the phone and relative rows, so of these three only the cloud-contact row
	 * shows when the screen opens.
	 */
	private LinearLayout ll_add_phone;
	private LinearLayout ll_add_yun;
	private LinearLayout ll_add_relative;

	/**
	 * Hidden by nonifiAdpter when there are no waiting contactors.
	 */
	private ListView contactorInviteList;
	private ContactorInviteListAdapter adapter;

	/**
	 * Raw list of Contactor objects awaiting a reply; stays null if the local query in
	 * initListView throws.
	 */
	List waitingContactors;

	/**
	 * ActivityTracker is told after super.finish, and both the back key and the home button end
	 * here.
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityTracker.onFinish(this);
	}

	/**
	 * Loads waiting contactors from the local database; on failure it shows the error as a toast
	 * and keeps the old value, and nonifiAdpter then hides the list if that value is null.
	 */
	private void initListView() {
		try {
			waitingContactors = Contactor.queryWaiting(_context);
		} catch (Exception e) {
			MessageUtils.showToast(_context, e.getMessage());
		}
		nonifiAdpter();
	}

	/**
	 * Null or empty hides the list; otherwise a new adapter is built over the current
	 * waitingContactors each call rather than refreshing the old one.
	 */
	final void nonifiAdpter() {
		if (waitingContactors == null || waitingContactors.size() <= 0) {
			contactorInviteList.setVisibility(View.GONE);
		} else {
			adapter = new ContactorInviteListAdapter(_context, this, waitingContactors);
			contactorInviteList.setAdapter(adapter);
		}
	}

	/**
	 * Both are set by the Enter-key listener: keywordType is "email", "phone" or "userid", and for
	 * a phone search keyword holds the value returned by PhoneContactsUtil.getPhoneNumber.
	 */
	String keywordType;
	String keyword;

	/**
	 * Message protocol between the worker and the handler: arg1 1 carries the search JsonNode in
	 * obj, arg1 -1 carries the exception message string.
	 */
	@SuppressLint("HandlerLeak")
	final void searchContactor() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					AddContactorActivity.this.dialog.dismiss();
					if (msg.arg1 == 1) {

						JsonNode jnode = (JsonNode) msg.obj;
						if (jnode != null) {
							// 判断查出的是不是自己
							String loginUid = AppContextAttachForStart.getInstance().getLoginUid().toUpperCase();
							if (loginUid.equals(jnode.get("id").asText().toUpperCase())) {
								MessageUtils.showMessageDialog(AddContactorActivity.this, "您已在常用联系人中"); // 已在常用联系人中
							} else if (!"".equals(jnode.get("id").asText())) {
								try {
									// The local lookup uses the uppercased id; only status NORMAL
									// counts as already added, so a missing row or any other
									// status opens the profile screen with notMyContactor set.
									Contactor cContactor = Contactor.query(_context, jnode.get("id").asText().toUpperCase());
									if (cContactor != null && "NORMAL".equals(cContactor.getStatus())) {// 已是常用联系人
										MessageUtils.showMessageDialog(AddContactorActivity.this, "已在常用联系人中"); // 已在常用联系人中
									} else {
										// 查找的是注册用户 跳转到查看资料界面
										Intent intent = new Intent(_context, MyPageActivity.class);
										intent.putExtra("uid", jnode.get("id").asText());
										intent.putExtra("userName", jnode.get("name").asText());
										intent.putExtra("notMyContactor", true);
										startActivity(intent);
									}
								} catch (SQLException e) {
									LogUtil.logException(e);
								}
							} else {
								// Without an account only a phone or email search can lead to an
								// invitation; a user-id search just gets a message dialog.
								if ("phone".equals(keywordType) || "email".equals(keywordType)) {

									Intent intent = new Intent();
									intent.putExtra("name", jnode.get("name").asText());
									intent.putExtra("keyword", keyword);
									intent.putExtra("keywordtype", keywordType);
									intent.setClass(AddContactorActivity.this, ContactorInviteActivity.class);
									startActivity(intent);
								} else {
									MessageUtils.showMessageDialog(AddContactorActivity.this, "账号不存在，请用其他方式搜索！");
								}
							}
						}
					} else {
						// Failure path: obj is the exception message from the worker.
						MessageUtils.showToast(_context, (String) msg.obj);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
					MessageUtils.showToast(_context, e.getMessage());
				}

			}
		};
		// Stored in the dialog field so the handler can dismiss it first, closing it on every
		// result path.
		this.dialog = ProgressDialog.show(this, "", getResources().getString(R.string.pleaseWait), true);
		this.dialog.setCancelable(true);
		// Any exception from the API call becomes an arg1 -1 message, so the handler always runs
		// once per search.
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					// 验证搜索的账号是否存在
					JsonNode json = ApiClient.contactorSearch(_context, keyword);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = json;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Back leaves with RESULT_CANCELED and an empty extras bundle, returning false; every other
	 * key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtras(new Bundle());
			setResult(RESULT_CANCELED, intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("添加联系人");

		// _context must be assigned before the listeners below are registered, since they all use
		// it.
		_context = (AppContext) getApplication();
		setUnShowHome();
		setContentView(R.layout.activity_add_contactor);

		ll_add_phone = (LinearLayout) findViewById(R.id.ll_add_phone);
		ll_add_yun = (LinearLayout) findViewById(R.id.ll_add_yun);
		ll_add_relative = (LinearLayout) findViewById(R.id.ll_add_relative);

		ll_add_relative.setVisibility(View.GONE);
		ll_add_phone.setVisibility(View.GONE);

		searchText = (EditText) findViewById(R.id.editText);
		clearButton = (ImageView) findViewById(R.id.button);
		contactorInviteList = (ListView) findViewById(R.id.contactor_lv);

		// Clears the NEWFRIEND conversation's unread count on opening and writes only when the
		// count is above zero, e.g. 3 is saved as 0, while 0 causes no write; errors are printed
		// and ignored.
		Conversation conversation;
		try {
			conversation = Conversation.quaryConversation(_context, Conversation.NEWFRIEND);
			if (conversation != null && conversation.getUnReadCount() > 0) {
				conversation.setUnReadCount(0);
				Conversation.addConversation(_context, conversation);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		searchText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					// A search starts once per Enter press, on release.
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
						// An empty key after trimming shows a toast and consumes the event without
						// searching.
						String searchKey = searchText.getText().toString().trim();
						if ("".equals(searchKey)) {
							MessageUtils.showToast(_context, "请输入手机号或邮箱地址");
							return true;
						}
						// Both are reset before classification so values from the previous search
						// cannot carry over.
						keyword = "";
						keywordType = "";
						// 邮件地址格式
						Pattern mailPattern = Pattern
								.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
						if (searchKey.matches(mailPattern.toString())) {
							keyword = searchKey;
							keywordType = "email";
						} else {
							// Any key that is not an email goes through
							// PhoneContactsUtil.getPhoneNumber; if that throws, the raw key is
							// searched as a user id.
							try {
								keyword = PhoneContactsUtil.getPhoneNumber(searchText.getText().toString().trim());
								keywordType = "phone";
							} catch (Exception e) {
								keyword = searchKey;
								keywordType = "userid";
							}
						}
						// If anything here throws, the outer catch swallows it and searchContactor
						// is not reached.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						searchContactor();
					}
				} catch (Exception e) {
				}

				// Returning false lets the EditText keep its default key handling even after a
				// search starts.
				return false;
			}

		});

		// true means the field is empty, so the watcher swaps the button only on the change
		// between empty and non-empty.
		isClear = true;
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Typing the first character sets the delete icon and a click that empties the
					// field; emptying re-enters here with length 0 and restores the search icon
					// with no click listener.
					if (searchText.getText().length() > 0) {
						if (isClear) {

							isClear = false;
							clearButton.setImageResource(R.drawable.navigationbar_delete);
							clearButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									searchText.setText("");
								}
							});
						}
					} else {
						if (!isClear) {
							isClear = true;
							clearButton.setImageResource(R.drawable.google_search_button);
							clearButton.setOnClickListener(null);
						}

					}
				} catch (Exception e) {
				}
			}
		});

		// Opens the relatives screen with an empty extras bundle.
		ll_add_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent contactorRelativesIntent = new Intent(AddContactorActivity.this,
						ContactorRelativesActivity.class);
				Bundle bu = new Bundle();
				contactorRelativesIntent.putExtras(bu);
				startActivity(contactorRelativesIntent);
			}
		});
		// Opens the list invite screen with addfrom set to "phonecontacts" under request code 101.
		ll_add_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent novatelIntent = new Intent(AddContactorActivity.this, ContactorInviteFromListActivity.class);
				Bundle bu = new Bundle();
				bu.putString("addfrom", "phonecontacts");
				novatelIntent.putExtras(bu);
				startActivityForResult(novatelIntent, RequestCodes.requestCode101);
			}
		});
		// 查找云联系人
		ll_add_yun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 105; onActivityResult takes no action on either result.
				startActivityForResult(new Intent(AddContactorActivity.this, SearchYunContactorActivity.class), RequestCodes.requestCode105);
			}
		});
	}

	/**
	 * Both are shared between searchContactor and its background runnable; mHandler is replaced on
	 * each search.
	 */
	ProgressDialog dialog;
	Handler mHandler;

	/**
	 * Fetches all contactors from the server, stores them locally, keeps only the WAITING ones and
	 * hands them to the UI handler.
	 */
	private void updateDate() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj != null && msg.obj instanceof List) {
					List<Contactor> contactor_values = (List<Contactor>) msg.obj;

					// Compares by uid as a set: same size and every old uid found among the new
					// ones, so old {A,B} against new {B,A} keeps the list, while new {A,C}
					// replaces it.
					boolean contactor_result = waitingContactors.size() == contactor_values.size();

					if (contactor_result) {

						for (Contactor c : (List<Contactor>) waitingContactors) {
							boolean find_c = false;
							for (Contactor c_two : contactor_values) {
								if (c.getUid().equals(c_two.getUid())) {
									find_c = true;
									break;
								}
							}
							if (!find_c) {
								contactor_result = false;
								break;
							}
						}
					}

					// On a change the list is replaced, the contactor view is reloaded through
					// AppContextAttach and the adapter is rebuilt.
					if (!contactor_result) {
						waitingContactors = contactor_values;
						AppContextAttach.getInstance().loadContactorViewContactors();
						nonifiAdpter();
					}

				}
			}
		};

		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					List<Contactor> contactorsdata = ApiClient.contactorsGet(AppContext.getAppContext());
					if (contactorsdata != null && contactorsdata.size() > 0) {
						Contactor.add(_context, contactorsdata);
					}
					// Walks backwards so remove(i) never shifts an element not yet visited.
					for (int i = contactorsdata.size() - 1; i >= 0; i--) {
						Contactor c = contactorsdata.get(i);
						if ("WAITING".equals(c.getStatus())) {
							LogUtil.logError("WAITING : " + c.getName());
						} else {
							contactorsdata.remove(i);
						}
					}
					handler.sendMessage(handler.obtainMessage(0, contactorsdata));
				} catch (Exception e) {
					LogUtil.logException(e);
				}

			}
		});

	}

	/**
	 * Neither result code leads to any work here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case Activity.RESULT_OK:
			break;

		case Activity.RESULT_CANCELED:
			break;
		}

	}

	/**
	 * Home acts like back, with RESULT_CANCELED and an empty bundle, and every item returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent();
			intent.putExtras(new Bundle());
			setResult(RESULT_CANCELED, intent);
			finish();
			break;

		}
		return true;

	}
}
