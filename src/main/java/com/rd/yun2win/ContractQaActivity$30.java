package com.rd.yun2win;

import android.os.Handler;

import com.rd.api.ApiPersonalCenter;
import com.rd.common.LogUtil;

class ContractQaActivity$30 implements Runnable{
	final ContractQaActivity activity;
	private final String lawyerId;
	private final Handler handler;
	ContractQaActivity$30(ContractQaActivity contractQaActivity, String lid, Handler handler) {
		this.activity = contractQaActivity;
		this.lawyerId = lid;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The bitmap is stored before message 1 is sent, so the handler finds it already set. On
		// failure no message is sent.
		try {
			this.activity.bmpHead = ApiPersonalCenter
					.getHeadUseCache(this.activity.mAppcontext, lawyerId, "small");
			this.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
