/*
 * Shows the list of votes returned by ApiClient.voteGetAll and opens either one vote or the
 * vote-creation screen. onCreate reads qunid and qunname and finds the views; init then wires item
 * taps and calls voteGetAll. voteGetAll loads the votes on a background thread and hands the
 * outcome to a main-thread Handler, which fills the list. Coming back from VoteCreateActivity with
 * request code 1 reloads the list when the messageResume flag of AppContextAttach is set.
 */
package com.rd.widget.conversation.vote;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 投票列表界面
 *
 */
public class VoteListActivity extends BaseSherlockActivity {

	Handler mHandler;
	AppContext appContext;
	ProgressDialog dialog;
	private String qunid,qunname;
	
	/**
	 * Each fetch replaces this list; the item click listener reads whatever list is current by
	 * position.
	 */
	List votes;

	//投票列表
	VoteListAdapter voteListAdapter;
	ListView lv_vote;
	ImageView iv_empty_flag;
	
	private void init() {
		
		lv_vote.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(appContext, VoteActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("voteid", ((Vote)votes.get(position)).getId());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		voteGetAll();
	}
	
	private void initControls(Bundle bundle) {
		
		// Both keys fall back to "" when absent and are forwarded unchanged to VoteCreateActivity.
		qunid = bundle.getString("qunid","");
		qunname = bundle.getString("qunname", "");
		votes = new ArrayList();
		lv_vote = (ListView) findViewById(R.id.lv_vote);
		iv_empty_flag = (ImageView) findViewById(R.id.iv_empty_flag);
		
	}

	@SuppressLint("HandlerLeak")
	private void voteGetAll() {

		// Created on the main thread, since voteGetAll runs from onCreate and onActivityResult, so
		// handleMessage can touch views.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
					// arg1 is 1 on success and -1 on failure, with the error text in obj. A
					// successful but empty result shows the empty icon and leaves any earlier
					// adapter in place.
					if (msg.arg1 == 1) {
						try {
							
							if(votes!=null && votes.size()>0){
								voteListAdapter = new VoteListAdapter(appContext,votes);
								lv_vote.setAdapter(voteListAdapter);
								iv_empty_flag.setVisibility(View.GONE);
							}else{
								iv_empty_flag.setVisibility(View.VISIBLE);
							}
							
						} catch (Exception e) {
							MessageUtils.showToast(appContext, e.getMessage());
						}
					} else {
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
				} catch (Exception e) {
				}
			}
		};

		// Cancelable, so the user can dismiss the dialog; the background load continues and the
		// handler still applies its result.
		dialog = ProgressDialog.show(this, "", "正在加载...", true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					
					// votes is assigned on the background thread before the message is sent, so
					// the handler reads the new list.
					votes = ApiClient.voteGetAll(appContext);
					Message msg = Message.obtain();
					msg.arg1 = 1;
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1
				&& AppContextAttach.getInstance().messageResume) {
			voteGetAll();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.vote_list_activity);

		appContext = (AppContext) getApplication();
		
		// 获取activity传过啦的数据
		Bundle extras = getIntent().getExtras();
		
		initControls(extras);
		init();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// onOptionsItemSelected matches this item by the title 新投票, so the two strings must stay
		// equal.
		menu.add("new").setTitle("新投票").setIcon(R.drawable.icon_op_vote).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			
			finish();
			
		}  else if ("新投票".equals(item.getTitle())) {
			Intent intent = new Intent(appContext, VoteCreateActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("qunid", qunid);
			bundle.putString("qunname", qunname);
			intent.putExtras(bundle);	
			
			// Request code 1 is the value onActivityResult checks before reloading.
			startActivityForResult(intent, 1);
		
		} 

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
