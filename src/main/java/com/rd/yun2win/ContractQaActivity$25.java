package com.rd.yun2win;

import com.rd.common.DialogUtil;
import com.rd.common.ResultCallback;

class ContractQaActivity$25 extends ResultCallback{
	final ContractQaActivity activity;
	ContractQaActivity$25(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void callBack(Object result) {
		// Submit failure: the loading dialog closes first. With a null result, toString throws and
		// the error dialog is skipped.
		try {
			//关闭提示框
			if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
				this.activity.mLoadingDialog.dismiss();
	        }
			DialogUtil.showTwoButtonDialog(this.activity.mActivity, "", "提交数据失败:" + result.toString(), "确定", null, true,
					null, null,null);
		} catch (Exception e) {

		}
	}
}
