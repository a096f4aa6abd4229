package com.rd.yun2win;

import com.rd.common.DialogUtil;
import com.rd.common.ResultCallback;

class ContractQaActivity$27 extends ResultCallback{
	final ContractQaActivity activity;
	ContractQaActivity$27(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void callBack(Object result) {
		// The loading dialog is closed before the message is built, so it closes even when a null
		// result throws.
		try {
			//关闭提示框
			if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
				this.activity.mLoadingDialog.dismiss();
	        }
			DialogUtil.showTwoButtonDialog(this.activity.mActivity, "", "提交数据失败,请稍后再试:" + result.toString(), "确定", null, true,
					null, null,null);
		} catch (Exception e) {

		}
	}
}
