/*
 * A screen that lists the user's own visiting cards from the local MyVisitingCard store through
 * MyCardListAdapter and reloads them on each resume. getCardList fetches the list from the server
 * on a background thread, shows it, and saves it with MyVisitingCard.saveAll. Results return
 * through a main-thread Handler: what == 1 carries the list, and -1 carries an error message. The
 * optional "type" extra is passed to the adapter for lists read locally, while lists from the
 * server always use "NORMAL". Add opens CreateCardActivty; back and home first hide an open modify
 * button (bt_modify_temp).
 */
package com.rd.widget.visitingCard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.bean.MyVisitingCard;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.visitingCard.adapter.MyCardListAdapter;

import java.util.List;

public class MyCardListActivity extends BaseSherlockFragmentActivity {

	AppContext appContext;
	MyCardListAdapter myCardListAdapter;
	Handler getMycardsHandler;
	ListView lv_mycard;
	private List cards;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		init(bundle);
	}

	private void init(Bundle bundle) {
		if (bundle != null) {
			// With no extras at all, type stays null. "NORMAL" applies only when a bundle exists
			// but lacks a "type" value.
			type = bundle.getString("type", "NORMAL");
		}
		setContentView(R.layout.activity_group_contact_child);
		appContext = (AppContext) getApplication();
		lv_mycard = (ListView) findViewById(R.id.lv_contact);
		setListDatas();
	}

	public void setListDatas() {
		try {
			cards = MyVisitingCard.listAll(appContext);
			// A null or empty result sets no adapter, so the ListView keeps whatever it showed
			// before.
			if (cards != null && cards.size() > 0) {
				myCardListAdapter = new MyCardListAdapter(appContext, cards,
						MyCardListActivity.this, type);
				lv_mycard.setAdapter(myCardListAdapter);
			}
		} catch (Exception e) {
			// Failures are only logged; the user sees no message.
			LogUtil.logException(e);
		}
	}

	@SuppressLint("HandlerLeak")
	public void getCardList() {

		getMycardsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// 1 is the success code set by the background task; anything else takes the
					// error branch.
					if (msg.what == 1) {
						List list = (List) msg.obj;
						if (list != null && list.size() > 0) {
							myCardListAdapter = new MyCardListAdapter(appContext,
									list, MyCardListActivity.this, "NORMAL");
							lv_mycard.setAdapter(myCardListAdapter);
							// The list is saved after it is shown. If saveAll throws, the list
							// stays on screen and the catch logs the error and shows a fixed error
							// toast.
							MyVisitingCard.saveAll(appContext, list);
						}
					} else {
						// obj is the exception message. If the message is null, toString throws,
						// and the catch below shows the fixed error toast instead.
						MessageUtils.showToast(appContext, msg.obj.toString());
					}
				} catch (Exception e) {
					LogUtil.logException(e);
					MessageUtils.showToast(appContext, "获取名片列表出错");
				}
			}
		};

		// The network call runs off the UI thread and reports back only through getMycardsHandler,
		// which must be assigned before this point.
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			public void run() {
				try {
					List list = ApiVisitingCard.cardMylist(appContext);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					getMycardsHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = e.getMessage();
					getMycardsHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("add").setIcon(R.drawable.bar_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The adapter is null until a non-empty list has been shown, hence the null check
			// before reading bt_modify_temp.
			if (myCardListAdapter != null
					&& myCardListAdapter.bt_modify_temp != null) {
				myCardListAdapter.setButtonGone();
			} else {
				finish();
			}
		} else if (item.getTitle().equals("add")) {
			Intent intent = new Intent(MyCardListActivity.this,
					CreateCardActivty.class);
			CreateCardActivty.setCreateIntent(intent);
			// Adding an empty Bundle changes nothing, so the extras are only those set by
			// setCreateIntent.
			intent.putExtras(new Bundle());
			startActivity(intent);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myCardListAdapter != null
					&& myCardListAdapter.bt_modify_temp != null) {
				myCardListAdapter.setButtonGone();
				// Skips super.onKeyDown, so this press only hides the modify button and leaves the
				// screen open.
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the first start queries twice; it also picks up cards
		// created in CreateCardActivty.
		setListDatas();
	}
}
