package com.rd.yun2win;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContractQaActivity$17 implements View.OnClickListener{
	final ContractQaActivity activity;
	ContractQaActivity$17(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void onClick(View v) {
		//隐藏软件盘
		try {
			// getCurrentFocus is null when nothing has focus. The catch skips hiding the keyboard,
			// so the previous qa is still shown.
			InputMethodManager imm = (InputMethodManager) this.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					this.activity.mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception eDe) {
		}
		activity.showPrevQa();
	}
}
