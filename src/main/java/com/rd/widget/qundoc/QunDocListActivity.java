/*
 * Lists the shared documents of one chat party and opens QunDocRecordActivity to show one of them
 * or to create a new one. onCreate reads the launch extras in initControls, and init wires the
 * item click and calls refresh. refresh shows a progress dialog and runs the search on
 * TaskExecutor. The result comes back on the main thread through mHandler, which replaces qundocs
 * and the adapter together. Returning from the create screen with request code 1 runs refresh
 * again.
 */
package com.rd.widget.qundoc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class QunDocListActivity extends BaseSherlockActivity {
	LinearLayout ll_qundoc_intro;
	ListView lv_qundoc;
	/**
	 * These three values come from the launch extras and are passed on unchanged to every
	 * QunDocRecordActivity started here.
	 */
	String othersideid;
	String othersidename;
	String chattype;
	QunDocListAdapter adapter;
	/**
	 * mHandler replaces this with the newest search result. The click listener reads it at click
	 * time, so positions match the adapter built from the same list.
	 */
	List qundocs;
	AppContext appContext;
	Handler mHandler;
	ProgressDialog dialog;

	private void init() {
		lv_qundoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
	        public void onItemClick(AdapterView parent, View view, int position,
	                long id) {
				Intent itent = new Intent(appContext, QunDocRecordActivity.class);
				Bundle b = new Bundle();
				b.putString("id", ((QunDoc) qundocs.get(position)).getId());
				b.putString("othersideid",othersideid);
				b.putString("othersidename",othersidename);
				b.putString("chattype",chattype);
				itent.putExtras(b);
				startActivity(itent);
			}
		});
		refresh();
	}

	/**
	 * The launching intent must carry extras; chattype falls back to "p2p" and the other two to
	 * "".
	 */
	private void initControls(Bundle b){
		 othersideid = b.getString("othersideid", "");
		 othersidename = b.getString("othersidename", "");
		 chattype = b.getString("chattype", "p2p");
		qundocs = new ArrayList();
		lv_qundoc = (ListView) findViewById(R.id.lv_qundoc);
		ll_qundoc_intro = (LinearLayout) findViewById(R.id.ll_qundoc_intro);
	}  
	
	@SuppressLint("HandlerLeak")
	private void refresh() {
		// Created on the main thread by onCreate or onActivityResult, so messages are handled
		// there. arg1 is 1 for a result list and -1 for an error text.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// The dialog closes whatever the outcome, and any exception inside this block,
					// including a non-string error object, is swallowed.
					dialog.dismiss();
					if (msg.arg1 == 1) {
						try {
							qundocs = (List) msg.obj;
							// The intro panel is shown for short lists: 3 documents show it, while
							// 4 or more hide it.
							if (qundocs.size()<4) {
								ll_qundoc_intro.setVisibility(View.VISIBLE);
							} else {
								ll_qundoc_intro.setVisibility(View.GONE);
							}
							// A new adapter is set on every successful load, so the list always
							// shows the current qundocs.
							adapter = new QunDocListAdapter(appContext,qundocs);
							lv_qundoc.setAdapter(adapter);
						} catch (Exception e) {
							MessageUtils.showToast(appContext, e.getMessage());
						}
					} else {
						MessageUtils.showToast(appContext,
								(String) msg.obj);
					}
				} catch (Exception e) {
				}

			}
		};
		dialog = ProgressDialog.show(QunDocListActivity.this, "",
				"正在加载...", true);
		// The dialog can be dismissed with back; the load still runs and its message still
		// arrives.
		dialog.setCancelable(true);
		// load the document list in the background
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The result is handed to the handler, which stores it in qundocs.
					List result = ApiClient.qunDocSearch(appContext,othersideid,"doc", 0, 100);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					// This exception message, possibly null, is what the toast shows.
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onOptionsItemSelected uses for the create screen.
		if(requestCode==1){
			refresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setUnShowHome();
		setContentView(R.layout.activity_qundoclist);
		appContext = (AppContext) getApplication();
		this.setTitle("Wiki协作");
		initControls(this.getIntent().getExtras());
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi = menu.add("new").setTitle("新Wiki文件")
				.setIcon(R.drawable.edit);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish closes the screen, and the key is still passed to super.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if ("新Wiki文件".equals(item.getTitle())) {
			Intent itent = new Intent(appContext, QunDocRecordActivity.class);
			Bundle b = new Bundle();
			b.putString("othersideid",othersideid);
			b.putString("othersidename",othersidename);
			b.putString("chattype",chattype);
			itent.putExtras(b);
			startActivityForResult(itent,1);
		}
		return true;
	}
}
