/*
 * Shows the meeting list screen: onCreate sets up the action bar, layout and row click listener,
 * then starts a background load. The load task and the result handler reach into this activity's
 * package fields for the context, handler, dialog, list view and adapter.
 */
package com.rd.widget.conversation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;

/**
 * 会议列表
 * 
 */
public class MeetingListActivity extends BaseSherlockActivity {

	ListView lv_meeting;
	MeetingAdapter meetingAdapter;

	Handler mHandler;
	ProgressDialog dialog;
	AppContext appContext;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home (up) button simply closes this screen.
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置NavigationBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		appContext = (AppContext) getApplication();
		// 设置Content
		setContentView(R.layout.layout_meeting_select);

		// 加载控件信息
		lv_meeting = (ListView) findViewById(R.id.lv_meeting);
		// 控件的点击事件监听

		lv_meeting.setOnItemClickListener(new MeetingItemClickListener(this));

		this.getMeetingList();
	}

	/**
	 * 异步加载会议列表信息
	 */
	private void getMeetingList() {
		// The handler is created here, on the UI thread, before the task starts, because the task
		// posts its result through this field.
		this.mHandler = new MeetingMessageHandler(this);
		// 开启滚动条对话框
		this.dialog = ProgressDialog
				.show(this, "", "正在加载...", true);
		this.dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new MeetingLoadTask(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
