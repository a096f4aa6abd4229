/*
 * Shows the public profile of a group passed in under the "qun" intent extra, loads its member
 * list in the background and lets the user join it. Each network call runs on the shared task
 * executor and posts a Message to mHandler, which runs on the main thread, so all view updates
 * happen there. The handler switches on what: -1 is a failed member fetch, 1 a fetched member
 * list, 2 a successful join and 3 a join error text. The dialog field holds whichever progress
 * dialog was shown last, and the handler dismisses it before acting.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.common.CircleImageView;
import com.norletor.util.image.ImageLoaderManager;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.MessageUtils;
import com.rd.common.CommonUtils;
import com.rd.widget.conversation.MessagesActivity;

import java.util.List;

public class QunPublicInfoActivity extends BaseSherlockActivity{
	
	private GridView gv_qun_chatinfo_member;
	private CircleImageView iv_head;
	private TextView tv_qun_name,tv_qun_no,tv_qun_intro,tv_qun_join;
	TextView tv_member_count;
	
	Qun qun;
	List data;
	QunPublicInfoAdapter adapter;
	
	ProgressDialog dialog;
	/**
	 * Created as the activity is built, so it handles messages on the main thread. Whatever the
	 * code, it first closes a showing progress dialog. An unknown what value only closes the
	 * dialog.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(dialog!=null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			switch(msg.what){
			case -1:
				MessageUtils.showToast(QunPublicInfoActivity.this, "网络不给力");
				break;
			case 1:
				// A null list leaves the count and grid unchanged. The count uses the full list
				// size while the grid caps at five cells, so 12 members show "12人" but five cells.
				data = (List)msg.obj;
				if(data!=null){
					tv_member_count.setText(data.size()+"人");
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				MessageUtils.showToast(QunPublicInfoActivity.this, "加入成功");
				// On a successful join the group is saved locally, then the conversation screen
				// opens in group mode with the group's id and name and an empty "id" extra.
				Qun q = (Qun)msg.obj;
				Qun.addQun(AppContext.getAppContext(), q);
				Intent intent = new Intent();
				intent.putExtra("chattype", "qun");
				intent.putExtra("id", "");
				intent.putExtra("qunid", q.getId());
				intent.putExtra("qunname", q.getName());
				intent.setClass(getApplicationContext(), MessagesActivity.class);
				startActivity(intent);
				break;
			case 3:
				MessageUtils.showToast(QunPublicInfoActivity.this, (String)msg.obj);
				break;
			}
		}
		
	};
	
	
	/**
	 * Any exception becomes what -1, so the user sees a generic network toast rather than the
	 * error text. A successful call sends its list even when it is null.
	 */
	private void getQunMembers(final String qunId){
		dialog = ProgressDialog.show(this, "", "正在获取群信息...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					List data = ApiClient.qunMembersGets(AppContext.getAppContext(), qunId);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = data;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(-1);
				}
			}
			
		});
	}
	
	
	private void initView(){
		gv_qun_chatinfo_member = (GridView)findViewById(R.id.gv_qun_chatinfo_member);
		
		iv_head = (CircleImageView)findViewById(R.id. qun_chat_head);
		tv_qun_name = (TextView)findViewById(R.id.tv_qun_name);
		tv_qun_no = (TextView)findViewById(R.id.tv_qun_no);
		tv_member_count = (TextView)findViewById(R.id.tv_member_count);
		tv_qun_intro = (TextView)findViewById(R.id.tv_qun_intro);
		
		tv_qun_join = (TextView)findViewById(R.id.tv_qun_join);


	}
	
	/**
	 * On failure the exception message travels in case 3. On success the same Qun object goes to
	 * case 2, which needs its id and name to open the chat.
	 */
	final void qunMembersJoin(final Qun qun){
		dialog = ProgressDialog.show(this, "", "加入中...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					ApiClient.qunMembersJoin(AppContext.getAppContext(), qun.getId());
					
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = qun;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what=3;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
			
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qun_public_info);
		initView();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("群组信息");
		// Every view below reads from this Qun, so the screen depends on the caller putting it
		// under "qun".
		qun = (Qun)getIntent().getSerializableExtra("qun");
		
		
		ImageLoaderManager.getInstance().displayWithLoading(qun.getHeadportrait(), iv_head, R.drawable.default_qun_icon);
		
		tv_qun_name.setText(qun.getName());
		// The group number line is filled only when the number is not blank; otherwise the
		// layout's own text stays.
		if(!CommonUtils.isBlank(qun.getNo())){
			tv_qun_no.setText("群号："+qun.getNo());
		}
		
		
		// A first count from the Qun's stored size, replaced by the fetched list size once case 1
		// arrives.
		tv_member_count.setText(qun.getSize()+"人");
		tv_qun_intro.setText(qun.getDescription());
		
		
		// The intro is set again so that a blank description shows placeholder text instead.
		String temp = qun.getDescription();
		if(CommonUtils.isBlank(temp)){
			temp = "暂无简介";
		}
		tv_qun_intro.setText(temp);
		
		// data is still null here, so the grid starts empty (getCount returns 0) until case 1
		// supplies the list.
		adapter = new QunPublicInfoAdapter(this, data);
		gv_qun_chatinfo_member.setAdapter(adapter);

		// Started after the adapter is attached, so case 1 always has an adapter to fill.
		getQunMembers(qun.getId());
		
		tv_qun_join.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap sends a new join request with its own progress dialog.
				qunMembersJoin(qun);
			}
			
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
}
