package com.rd.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

/**
 * Opens a new mail in the device's mail app. The argument is the address.
 */
public class MailTo implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		if (eventSource == null || eventSource.toString().trim().length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + eventSource.toString().trim()));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(e);
			MessageUtils.showToast(activity, "无法发送邮件");
		}
	}
}
