package com.rd.yun2win;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContractQaActivity$19 implements View.OnClickListener{
	final ContractQaActivity activity;
	ContractQaActivity$19(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void onClick(View v) {
		//隐藏软件盘
		try {
			// switching is set to -1 before the keyboard call, so it is recorded even if hiding
			// throws. showPrevQa still runs afterwards.
			activity.switching = -1;
			InputMethodManager imm = (InputMethodManager) this.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					this.activity.mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		//show previous
		activity.showPrevQa();
	}
}
