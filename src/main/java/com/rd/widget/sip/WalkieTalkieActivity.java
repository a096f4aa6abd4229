package com.rd.widget.sip;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;

/**
 * Talk screen of a meeting (the "meetingid" extra). There is no voice channel in this build: the
 * screen names the meeting it was opened for and goes back on the home button.
 */
public class WalkieTalkieActivity extends BaseSherlockActivity {

	private String meetingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("对讲");
		Bundle extras = getIntent().getExtras();
		meetingId = extras == null ? "" : extras.getString("meetingid", "");
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("会议 " + meetingId);
		setContentView(tv);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
