/*
 * Receives the load result on the UI thread, closes the progress dialog, then either shows the
 * list or toasts the error text.
 */
package com.rd.widget.conversation;

import android.os.Handler;
import android.os.Message;

import com.rd.common.MessageUtils;

import java.util.List;

class MeetingMessageHandler extends Handler {
	final MeetingListActivity activity;

	MeetingMessageHandler(final MeetingListActivity meetinglistActivity) {
		activity = meetinglistActivity;
	}

	/**
	 * 处理会议列表加载结果
	 */
	@Override
	public void handleMessage(Message msg) {

		try {
			activity.dialog.dismiss();
			if (msg.arg1 == 1) {
				List meetings = (List) msg.obj;
				if (meetings != null) {
					// A null or empty result leaves the list view without a new adapter, so
					// nothing is shown.
					if (meetings.size() > 0) {
						activity.meetingAdapter = new MeetingAdapter(
								activity.appContext, meetings);
						activity.lv_meeting
								.setAdapter(activity.meetingAdapter);

					}

				}

			} else {
				MessageUtils.showToast(activity.appContext, (String) msg.obj);
			}
		} catch (Exception e) {

		}
	}
}
