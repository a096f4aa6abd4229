package com.rd.yun2win;

import com.rd.bean.TreeTemplateQa;
import com.rd.common.DialogUtil;
import com.rd.common.ResultCallback;

class ContractQaActivity$15 extends ResultCallback{
	final ContractQaActivity activity;
	private final Boolean stepNext;
	ContractQaActivity$15(ContractQaActivity contractQaActivity, Boolean isnext) {
		this.activity = contractQaActivity;
		this.stepNext = isnext;
	}
	@Override
	public void callBack(Object result) {
		// Shows the loaded qa and passes stepNext through. A cast or display failure shows an
		// error dialog instead. The loading dialog is dismissed either way.
		try {
			TreeTemplateQa qa = (TreeTemplateQa)result;
			this.activity.showThisQa(qa,true,stepNext);
		} catch (Exception e) {
			DialogUtil.showTwoButtonDialog(this.activity.mActivity, "", "载入数据错误" + e.getMessage(), "确定", null, true,
					null, null,null);
		}
		
		//关闭提示框
		if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
			this.activity.mLoadingDialog.dismiss();
        }
	}
}
