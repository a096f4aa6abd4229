package com.rd.yun2win;

import com.rd.common.MessageUtils;
import com.rd.common.ResultCallback;

class ContractQaActivity$16 extends ResultCallback{
	final ContractQaActivity activity;
	ContractQaActivity$16(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void callBack(Object result) {
		// The loading dialog is closed before the toast, so it closes even when a null result
		// makes toString throw.
		try{
			//关闭提示框
			if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
				this.activity.mLoadingDialog.dismiss();
	        }
			MessageUtils.showToast(this.activity.mActivity.getApplicationContext(), "载入数据出错：" + result.toString());
		}catch(Exception e){
			
		}
	}
}
