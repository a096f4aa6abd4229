package com.rd.yun2win;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContractQaActivity$18 implements View.OnClickListener{
	final ContractQaActivity activity;
	ContractQaActivity$18(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void onClick(View v) {
		//隐藏软件盘
		try {
			// If no view has focus, getCurrentFocus returns null and the catch skips hiding, so
			// saving and moving on still run.
			InputMethodManager imm = (InputMethodManager) this.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					this.activity.mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		//show next
		activity.saveThisQaAndShowNext();
	}
}
