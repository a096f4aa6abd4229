package com.rd.yun2win;

import com.rd.bean.TreeTemplateQa;
import com.rd.common.MessageUtils;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.ResultCallback;

import java.util.List;

class ContractQaActivity$23 extends ResultCallback{
	final ContractQaActivity activity;
	ContractQaActivity$23(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void callBack(Object result) {
		// A null result means the list failed to load. The loading dialog is then closed and a
		// toast shown.
		if(result!=null){
			List<TreeTemplateQa> resultQas = (List<TreeTemplateQa>)result;
			
			//解析result
			this.activity.mTreeTemplateQas = ObjectInstanceUtils.parseListAs(resultQas, TreeTemplateQa.class);
			
			//取最后一个QA的Idx作为QA总数
			if(this.activity.mTreeTemplateQas!=null&& this.activity.mTreeTemplateQas.size()>0){
				// The total is the Idx of the last child of the last top-level qa, or that qa's
				// own Idx when it has no children. For example, children with Idx 1 to 12 give 12.
				// An empty list leaves mTotalQaCount unchanged.
				TreeTemplateQa lastParent = this.activity.mTreeTemplateQas.get(this.activity.mTreeTemplateQas.size()-1);
				if(lastParent.Children!=null && lastParent.Children.size()>0){
					TreeTemplateQa lastChild = lastParent.Children.get(lastParent.Children.size()-1);
					this.activity.mTotalQaCount = lastChild.Idx;
				}else{
					this.activity.mTotalQaCount = lastParent.Idx;
				}
			}
			
			//载入数据
			if (this.activity.mContract!=null && this.activity.mContract.BreakPoint!=null && this.activity.mContract.BreakPoint.size() > 0)
			{
				//回答过的qa(只需要显示可见的qa)
				this.activity.doBreakpointQa();
			}
			else
			{
				//没回答过qa,取一个可见的qa
				// 完成qa tree后显示下一个可见qa
				this.activity.showNextQa();
			}
		}else{
			if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
				this.activity.mLoadingDialog.dismiss();
	        }
			MessageUtils.showToast(this.activity.mAppcontext,
					this.activity.getResources().getString(R.string.title_load_failed));
		}
	}
}
