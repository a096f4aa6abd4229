/*
 * Background task that downloads the avatar bitmap and posts it to the activity's handler as
 * message 10003, where it is set on the head image; any failure is only logged.
 */
package com.rd.widget.lawyer;

import android.graphics.Bitmap;

import com.rd.api.ApiClient;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;

class AvatarLoader implements Runnable {
	final LawyerInfoActivity activity;
	AvatarLoader(LawyerInfoActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		try {
			Bitmap avatar = ApiClient.getNetBitmap((AppContextAttach.getInstance().isHttpsLogin(activity._context) ? "https://"
					: "http://") + "server.example" + activity.bean.headPic);
			activity.handler.sendMessage(activity.handler.obtainMessage(10003, avatar));
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
