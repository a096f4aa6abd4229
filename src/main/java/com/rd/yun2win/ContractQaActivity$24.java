/*
 * Receives the result of a request made by ContractQaActivity. A null result, or any exception
 * raised while handling it, closes the activity's loading dialog if it is showing and then shows
 * an error dialog. Otherwise the result is used as a TreeTemplateQa to update the tree's current
 * question, and the next question is shown.
 */
package com.rd.yun2win;

import com.rd.bean.TreeTemplateQa;
import com.rd.common.DialogUtil;
import com.rd.common.ResultCallback;

class ContractQaActivity$24 extends ResultCallback{
	final ContractQaActivity activity;
	ContractQaActivity$24(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void callBack(Object result) {
		try {
			if(result==null){
				//关闭提示框
				if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
					this.activity.mLoadingDialog.dismiss();
		        }
				DialogUtil.showTwoButtonDialog(this.activity.mActivity, "", "提交数据失败,请稍后再试！", "确定", null, true,
						null, null,null);
			}else{
				// A result of any other type throws ClassCastException here, which the catch below
				// reports as a load error.
				final TreeTemplateQa q = (TreeTemplateQa) result;
				this.activity.updateTreeCurrentQa(q);
				// 显示下一个可见qa
				this.activity.showNextQa();
			}
		} catch (Exception e) {
			//关闭提示框
			if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
				this.activity.mLoadingDialog.dismiss();
	        }
			DialogUtil.showTwoButtonDialog(this.activity.mActivity, "", "载入数据错误" + e.getMessage(), "确定", null, true,
					null, null,null);
		}
		
	}
}
