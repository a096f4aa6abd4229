/*
 * Main-thread receiver for ChartLoader results: it dismisses the progress dialog first, then on
 * 10001 draws the loaded chart and on 10002 shows the error text from msg.obj and closes the
 * screen.
 */
package com.rd.widget.lawyer;

import android.os.Handler;
import android.os.Message;

import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

class ChartHandler extends Handler {
	final ChartActivity activity;
	ChartHandler(ChartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			if (activity.dialog != null && activity.dialog.isShowing())
				activity.dialog.dismiss();

			if (msg.what == 10001)
				activity.setView();
			else if (msg.what == 10002) {
				MessageUtils.showToast(activity.appContext, (String) msg.obj);
				activity.onBackPressed();
			}
		} catch (Exception e) {
			LogUtil.logException( e);
		}
	}
}
