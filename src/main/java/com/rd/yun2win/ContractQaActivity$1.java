package com.rd.yun2win;

import com.rd.common.LogUtil;
import com.rd.common.ResultCallback;

class ContractQaActivity$1 extends ResultCallback{
	final ContractQaActivity activity;
	ContractQaActivity$1(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	/**
	 * Asks the page's script to refresh its values; the callback result is not used.
	 */
	@Override
	public void callBack(Object result) {
		try{
			activity.mWebView.loadUrl("javascript:updateValueFromApp();");
		}catch (Exception e) {
			LogUtil.logException(e);
		}
		
		
	}
}
