package com.rd.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

/**
 * Opens the dialer with a phone number. The argument is the number.
 */
public class CallTo implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		if (eventSource == null || eventSource.toString().trim().length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + eventSource.toString().trim()));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(e);
			MessageUtils.showToast(activity, "无法拨打电话");
		}
	}
}
