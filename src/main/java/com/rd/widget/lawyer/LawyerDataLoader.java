/*
 * Background task that fetches the lawyer's PersonInfo into activity.bean, then posts 10001 on
 * success or 10002 with the error text to LawyerInfoHandler.
 */
package com.rd.widget.lawyer;

import com.rd.api.ApiLawer;
import com.rd.base.AppException;

class LawyerDataLoader implements Runnable {
	final LawyerInfoActivity activity;
	LawyerDataLoader(LawyerInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			activity.bean = ApiLawer.lawyor_show(activity._context, activity.lawyorId);
			activity.handler.sendEmptyMessage(10001);
		} catch (Exception e) {
			activity.handler.sendMessage(activity.handler.obtainMessage(10002, AppException.getMsg(e)));
		}
	}
}
