/*
 * Main-thread receiver for the profile screen: it dismisses the progress dialog, then on 10001
 * builds the views, on 10002 shows the error text and leaves, and on 10003 sets the downloaded
 * bitmap as the head image background.
 */
package com.rd.widget.lawyer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

class LawyerInfoHandler extends Handler {
	final LawyerInfoActivity activity;
	LawyerInfoHandler(LawyerInfoActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		try {
			if (activity.dialog != null && activity.dialog.isShowing())
				activity.dialog.dismiss();
			if (msg.what == 10001) {
				// A load can succeed yet return no bean, which initView and every builder it calls
				// depend on.
				if (activity.bean == null) {
					MessageUtils.showToast(activity._context, "数据错误！");
					activity.onBackPressed();
				} else
					activity.initView();
			} else if (msg.what == 10002) {
				MessageUtils.showToast(activity._context, (String) msg.obj);
				activity.onBackPressed();
			} else if (msg.what == 10003) {
				try {
					Bitmap map = (Bitmap) msg.obj;
					activity.headIV.setBackgroundDrawable(new BitmapDrawable(map));
				}  catch (Exception e) {
				}
			}
		} catch (Exception e) {
			LogUtil.logException( e);
		}
	}
}
