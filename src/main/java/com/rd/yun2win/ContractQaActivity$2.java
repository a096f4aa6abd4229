package com.rd.yun2win;

import android.os.Handler;
import android.os.Message;

class ContractQaActivity$2 extends Handler{
	final ContractQaActivity activity;
	ContractQaActivity$2(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs doSaveClauseContentQa on this handler's thread for any message; msg is not read.
		try {
			this.activity.doSaveClauseContentQa();
		} catch (Exception ex) {
		}
	}
}
