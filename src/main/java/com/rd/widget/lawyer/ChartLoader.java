/*
 * Background task that fetches the chart for the activity's lawyer id and analysis item id, stores
 * it on the activity and posts 10001, or posts 10002 with the error text; nothing is sent once the
 * handler is cleared.
 */
package com.rd.widget.lawyer;

import android.os.Handler;

import com.rd.api.ApiLawer;
import com.rd.base.AppException;

class ChartLoader implements Runnable {
	final ChartActivity activity;
	ChartLoader(ChartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			activity.chart = ApiLawer.lawyor_chart(activity.appContext, activity.lawyorId, activity.analysiItem.id);
			Handler handler = activity.handler;
			if (handler != null) 
				handler.sendEmptyMessage(10001);
		} catch (Exception e) {
			Handler handler = activity.handler;
			if (handler != null) 
				handler.sendMessage(handler.obtainMessage(10002, AppException.getMsg(e)));
		}
	}
}
