/*
 * Runs off the UI thread to fetch meetings from the server and reports through the activity's
 * handler: arg1 1 with the list in obj, or arg1 -1 with the exception message.
 */
package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;

import java.util.List;

/**
 * 后台调用云端接口，获得会议列表
 * 
 */
class MeetingLoadTask implements Runnable {
	final MeetingListActivity activity;

	MeetingLoadTask(final MeetingListActivity meetingListActivity) {
		activity = meetingListActivity;
	}

	@Override
	public void run() {

		try {
			List meetings = ApiClient.getMeetingList(activity.appContext, 0,
					10, "");

			Message msg = Message.obtain();
			msg.arg1 = 1;
			msg.obj = meetings;
			activity.mHandler.sendMessage(msg);

		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.arg1 = -1;
			if (e != null)
				msg.obj = e.getMessage();
			activity.mHandler.sendMessage(msg);

		}

	}
}
