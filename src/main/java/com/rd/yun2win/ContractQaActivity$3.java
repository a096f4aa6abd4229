package com.rd.yun2win;

import android.app.AlertDialog;

import com.rd.bean.Contract;
import com.rd.common.ResultCallback;

class ContractQaActivity$3 extends ResultCallback {
	final ContractQaActivity activity;

	ContractQaActivity$3(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}

	@Override
	public void callBack(Object result) {
		// Even when the contract fails to load, the qa list is still fetched unless it is already
		// loaded.
		if (result == null) {// 合同加载失败
			// 取QA列表
			if (this.activity.mTreeTemplateQas == null)
				this.activity.initTreeListAndDoQa(this.activity.mTemplateId);
		} else {
			Contract contractTemplate = (Contract) result;

			this.activity.mContract = contractTemplate;
			this.activity.setTitle("[" + this.activity.mContract.State + "]" + this.activity.mContract.Name);
			// A nonform contract blocks qa edits. The loading dialog closes, and a non-cancelable
			// notice finishes the screen on OK. No qa list is loaded.
			if ("nonform".equalsIgnoreCase(contractTemplate.ContractType)) {
				// 非模版式合同问答时不允许修改（tab）.
				if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
					this.activity.mLoadingDialog.dismiss();
				}
				new AlertDialog.Builder(this.activity.mActivity)
						.setMessage("该合同有条款被修改，修改QA之前，请先将合同[删除变更]！")
						.setCancelable(false)
						.setPositiveButton(R.string.label_ok,
								new ContractQaActivity$3$1(this)).show();
			} else {
				// 取QA列表
				if (this.activity.mTreeTemplateQas == null)
					this.activity.initTreeListAndDoQa(this.activity.mTemplateId);
			}
		}
	}
}
