/*
 * Handles a tap on a meeting row by reading that Meeting from the activity's adapter, then opening
 * the walkie-talkie screen with the meeting id passed as the "meetingid" extra.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rd.widget.sip.WalkieTalkieActivity;

/**
 * 点击会议项，进入对讲界面
 * 
 */
class MeetingItemClickListener implements AdapterView.OnItemClickListener {
	final MeetingListActivity activity;

	MeetingItemClickListener(MeetingListActivity meetingListActivity) {
		activity = meetingListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes straight into the adapter's list, which is the same list the
		// rows were drawn from.
		Meeting meeting = (Meeting) activity.meetingAdapter.getItem(position);

		Intent intent = new Intent(activity.appContext,
				WalkieTalkieActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("meetingid", meeting.getId());

		intent.putExtras(mBundle);
		activity.startActivity(intent);

	}

}
