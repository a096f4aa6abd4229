package com.rd.yun2win;

import com.rd.common.MessageUtils;
import com.rd.common.ResultCallback;

class ContractQaActivity$10 extends ResultCallback{
	final ContractQaActivity activity;
	ContractQaActivity$10(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	/**
	 * Failure callback: shows the result text in a toast after the "load failed" prefix.
	 */
	@Override
	public void callBack(Object result) {
		try{
			MessageUtils.showToast(activity.mActivity.getApplicationContext(), "载入数据失败：" + result.toString());
		}catch(Exception e){
			
		}
	}
}
