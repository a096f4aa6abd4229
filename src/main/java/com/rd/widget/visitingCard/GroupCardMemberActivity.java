/*
 * A screen that shows the cards of one group, chosen by the "groupid" and "groupname" extras. It
 * first displays the GroupCard rows already stored for that group. It then fetches the group's
 * cards from the server on a background thread. The result is posted to a Handler created on the
 * main thread, which stores the cards (replacing rows with the same card id) and redisplays the
 * list from the database. msg.arg1 carries the status: 1 means success with the list in obj; any
 * other value means obj holds an error message, which is shown as a toast.
 */
package com.rd.widget.visitingCard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.MessageUtils;
import com.rd.widget.visitingCard.adapter.GroupCardMemberAdapter;

import java.sql.SQLException;
import java.util.List;

public class GroupCardMemberActivity extends BaseSherlockActivity {

	private ListView lv_receivecard;
	private GroupCardMemberAdapter groupadapter;
	private List groupdata;
	AppContext appContext;
	String groupid;
	private String groupname;
	Handler getGroupCardHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		this.setContentView(R.layout.activity_group_contact_child);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		init(bundle);
	}

	private void init(Bundle bundle) {
		// A missing key defaults to "", which makes the later query look for rows whose group id
		// is empty.
		groupid = bundle.getString("groupid", "");
		groupname = bundle.getString("groupname", "");
		appContext = (AppContext) getApplicationContext();
		this.setTitle(groupname);
		lv_receivecard = (ListView) findViewById(R.id.lv_contact);
		displayGroupCards();
		getGroupCardMember();
	}

	final void displayGroupCards() {
		try {
			// Reads the local table, not the server, so the last stored state appears at once
			// while the network fetch runs.
			groupdata = GroupCard.queryByGroupId(appContext, groupid);
			groupadapter = new GroupCardMemberAdapter(this, appContext,
					groupdata);
			lv_receivecard.setAdapter(groupadapter);
			groupadapter.notifyDataSetChanged();
		} catch (Exception e) {
			MessageUtils.showToast(appContext, e.getMessage());
		}
	}

	@SuppressLint("HandlerLeak")
	public void getGroupCardMember() {

		// Created during onCreate on the main thread, so handleMessage runs on the UI thread where
		// the adapter and ListView may be touched. It is assigned before the task starts, so the
		// background thread never posts to a null handler.
		getGroupCardHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						List list = (List) msg.obj;
						if (list != null) {
							try {
								// GroupCard.add casts each element, so the API list must hold
								// GroupCard objects.
								GroupCard.add(appContext, list);
								displayGroupCards();
							} catch (SQLException e) {
								MessageUtils.showToast(appContext,
										e.getMessage());
							}
						}
					} else {
						MessageUtils.showToast(appContext,
								(String) msg.obj);
					}
				} catch(Exception e){
					
				}
			}
		};

		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			public void run() {
				try {
					// Runs off the main thread; the outcome reaches the UI only through the
					// handler, never by touching views here.
					List list = ApiVisitingCard.groupCardGet(appContext, groupid);
					Message msg = Message.obtain();
					// 1 marks success; the catch below sends -1 and the exception message instead.
					msg.arg1 = 1;
					msg.obj = list;
					getGroupCardHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					getGroupCardHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish marks the screen to close, and super.onKeyDown still runs for the same key.
			finish();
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
}
