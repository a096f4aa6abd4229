/*
 * Shows feedback messages in a list. onCreate runs init first, because getDatas and onClick use
 * the view and context that init sets. The messages are fetched by ApiClient on a background
 * thread while a progress dialog is shown. The result comes back through a Handler created on the
 * main thread, which fills the list. Tapping a row opens MessagesActivity as a feedback-reply
 * conversation with that message's creator.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;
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
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.api.ApiClient;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDisplayActivity extends BaseSherlockActivity {

	private FeedBackDisplayAdapter adapter;
	private ListView lv_feedback;
	/**
	 * Holds the list the adapter shows, so a click position indexes the same entry. It starts
	 * empty and is replaced only when a non-empty result arrives.
	 */
	List<MessageModel> fbmessageModels;
	ProgressDialog dialog;
	AppContext appContext;
	Handler getfeedback;

	/**
	 * Each refresh builds a new adapter rather than updating the old one.
	 */
	final void adapterRefreah(List<MessageModel> messageModels) {
		adapter = new FeedBackDisplayAdapter(appContext, messageModels);
		lv_feedback.setAdapter(adapter);
	}

	private void getDatas() {
		getFeedBacks();
	}

	@SuppressLint("HandlerLeak")
	private void getFeedBacks() {
		// The Handler must exist before the background task starts, because the task posts its
		// result to it.
		getfeedback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// The dialog is dismissed on both success and failure.
					dialog.dismiss();
					// what is 1 for a fetched list and -1 for a failure whose obj is the exception
					// message.
					if (msg.what == 1) {
						List<MessageModel> messageModels = (List<MessageModel>) msg.obj;
						// A null or empty result keeps the current list and shows no message.
						if (messageModels != null && messageModels.size() > 0) {
							fbmessageModels = messageModels;
							adapterRefreah(messageModels);
						}
					} else {
						String s = (String) msg.obj;
						MessageUtils.showToast(appContext, s);
					}
				} catch (Exception e) {
				}
			}
		};
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.web_loading), true);
		// Cancelling only hides the dialog; the fetch continues and still delivers its result.
		dialog.setCancelable(true);
		// 在后台拉取网络的数据
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					List<MessageModel> messageModels = ApiClient.feedBackMessages_Get(appContext);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = messageModels;
					getfeedback.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = e.getMessage();
					getfeedback.sendMessage(msg);
				}
			}
		});
	}

	private void init() {
		setUnShowHome();
		setContentView(R.layout.feedback_display);
		appContext = (AppContext) getApplicationContext();
		lv_feedback = (ListView) findViewById(R.id.lv_feedback);
		fbmessageModels = new ArrayList<MessageModel>();
	}

	private void onClick() {
		lv_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(FeedBackDisplayActivity.this, MessagesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chattype", "feedback_reply");
					// The three extras identify the conversation and the other side;
					// MessagesActivity reads them with chattype "feedback_reply".
					bundle.putString("id", fbmessageModels.get(position).getConversationId());
					bundle.putString("othersideid", fbmessageModels.get(position).getCreator());
					bundle.putString("othersidename", fbmessageModels.get(position).getCreatorName());
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		init();
		getDatas();
		onClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button closes this screen.
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
