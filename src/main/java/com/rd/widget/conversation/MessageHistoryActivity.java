/*
 * Shows a chat's message history ten messages at a time, with buttons for the first, previous,
 * next and last page. Each button goes through imageButtonOnclick to setBeginEnd, which moves the
 * begin/end window and calls getMessageHistory. That method fetches the window through ApiClient
 * on a background thread and hands the result to a Handler on the UI thread, which updates the
 * page label and the list. max, the total message count, is read from the first message of each
 * loaded page, so next and last depend on a page having loaded. onResume forwards a message to
 * contacts picked in another screen.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

public class MessageHistoryActivity extends BaseSherlockActivity{
	
	AppContext appContext;
	Activity activity;
	private String type;
	String chattype;
	String othersideid;
	String othersidename;
	ListView lv_history;
	MessageHistoryAdapter historyAdapter;
	Handler getHistory;
	ProgressDialog dialog;
	List messageHistorys;
	private TextView tv_page;
	ImageButton ib_begin;
	ImageButton ib_end;
	ImageButton ib_last;
	ImageButton ib_next;
	/**
	 * Window requested from the server; begin starts at 1 so that the first-page request made by
	 * init passes its guard.
	 */
	int begin = 1;
	int end;
	// Window of the page currently shown in the list; restored when a page fetch fails.
	int shownBegin = 1;
	int shownEnd;
	/**
	 * Total message count reported by the server; 0 until a page has loaded.
	 */
	int max;
	private int count;
	private int index;
	
	private void getMessageHistory() {
		// A new Handler is built for each request; it is created on the UI thread, so its results
		// are handled there.
		getHistory = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
					if (msg.arg1 == 1) {
						try {
							messageHistorys = (List)msg.obj;
							// An empty page leaves the list, the page label and max as they were.
							if(messageHistorys.size()>0){
								max = ((MessageModel)messageHistorys.get(0)).getMsgmax();
								shownBegin = begin;
								shownEnd = end;
								setPage();
								setMessageDate(messageHistorys);
								historyAdapter = new MessageHistoryAdapter(activity,
										appContext, messageHistorys, lv_history, chattype, othersideid,
										othersidename,othersideid,othersidename);
								lv_history.setAdapter(historyAdapter);
							}
						} catch (Exception e) {
							MessageUtils.showToast(appContext, e.getMessage());
						}
					} else {
						// A failed fetch puts the window back on the page still shown, so the next
						// button press steps from that page.
						begin = shownBegin;
						end = shownEnd;
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		};
		// Cancelable, so the user can dismiss the spinner; the fetch keeps running and its result
		// still arrives.
		dialog = ProgressDialog.show(this, "", "正在加载...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().executeInBackground(new Runnable(){
			@Override
			public void run() {
				List historyList = null;
				try {
					// Runs off the UI thread; the list or the exception's message goes back
					// through getHistory with arg1 set to 1 or -1.
					historyList = ApiClient.messagesSearchPage(appContext,begin,end, othersideid, "");
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = historyList;
					getHistory.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					getHistory.sendMessage(msg);
				}
			}
		});
	}
	
	private void init(){
		lv_history = (ListView)this.findViewById(R.id.lv_history);
		tv_page = (TextView)this.findViewById(R.id.tv_page);
		ib_begin = (ImageButton)this.findViewById(R.id.ib_begin);
		ib_last = (ImageButton)this.findViewById(R.id.ib_last);
		ib_next = (ImageButton)this.findViewById(R.id.ib_next);
		ib_end = (ImageButton)this.findViewById(R.id.ib_end);
		ib_begin.setOnClickListener(new imageButtonOnclick(this));
		ib_last.setOnClickListener(new  imageButtonOnclick(this));
		ib_next.setOnClickListener(new  imageButtonOnclick(this));
		ib_end.setOnClickListener(new  imageButtonOnclick(this));
		// Loads the first page; begin is still 1 here, so the guard in setBeginEnd does not stop
		// it.
		setBeginEnd(1);
	}
	

	private void initControls(Bundle bundle) {
		type = bundle.getString("type");
		chattype = bundle.getString("chattype");
		othersideid = bundle.getString("othersideid");
		othersidename = bundle.getString("othersidename");
		setTitle(othersidename + "      聊天记录");
		messageHistorys = new ArrayList();
	}

	// 1 = first page, 2 = previous, 3 = next, 4 = last; pages hold 10 messages
	final void setBeginEnd(int type) {
		if(type == 1){
			if (begin <= 0)
				return;
			// After this begin is 0, so pressing first page again while on it does nothing.
			begin = 0;
			end = 10;
		}else if(type == 2){
			if (begin <= 9)
				return;
			// On a short last page, previous steps back to the full page before it: with max 25,
			// the window 20–25 becomes 10–20.
			if(end-begin<10){
				end = begin;
				begin = end-10;
			}else{
				begin -= 10;
				end  -= 10;
			}
		}else if(type == 3){
			if(end>=max)
				return;
			begin += 10;
			end += 10;
			// Next is clamped to max: with max 25, the window 10–20 becomes 20–30 and then 20–25.
			if(end>max-1){
				end = max;
			}
		}else if(type == 4){
			if(end == max)
				return;
			// The last page holds the remainder: max 25 gives 20–25, while max 30 gives 20–30.
			int tmp = max%10!=0?max%10:10;
			begin = max - tmp;
			end = max;
		}
		getMessageHistory();
	}
	
	final void setMessageDate(List messages) {
		MessageModel msgModel;
		for (int i = 0; i < messages.size(); i++) {
			msgModel = (MessageModel)messages.get(i);
			MessagesActivity.setSection(msgModel);
		}
	}
	
	final void setPage(){
		// Page number from begin, and page count rounded up: begin 20 with max 25 shows "3/3".
		int br = begin/10+1;
		count = max%10==0?max/10: max/10+1;
		tv_page.setText(br+"/"+count);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.main_message_history);
		appContext = (AppContext) getApplication();
		activity = this;
		// initControls must run before init, because init's first fetch uses othersideid.
		initControls(this.getIntent().getExtras());
		init();
	}
	
	/**
	 * Back from the contact chooser that a message's 转发 opened: the chosen contacts get the
	 * message (ids and names joined with ";"), and the choice is cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (historyAdapter != null && historyAdapter.sendforwardbool
				&& AppContextAttach.getInstance().getSortModels().size() > 0) {
			// Each id and name is followed by ";", so two contacts give, for example, "a;b;".
			String ids = "", names = "";
			for (SortModel sortModel : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
				ids += sortModel.getId() + ";";
				names += sortModel.getName() + ";";
			}
			historyAdapter.forward(ids, names);
			// Reset and cleared so the same choice is not forwarded again on the next resume.
			historyAdapter.sendforwardbool = false;
			AppContextAttach.getInstance().getSortModels().clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The activity finishes, and the key still goes on to the default handling.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Every menu item is reported as handled, including the ones ignored here.
		return true;
	}
	
}
