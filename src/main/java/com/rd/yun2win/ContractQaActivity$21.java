package com.rd.yun2win;

import android.content.DialogInterface;

import com.rd.bean.TreeTemplateQa;

class ContractQaActivity$21 implements DialogInterface.OnClickListener{
	final ContractQaActivity activity;
	private final int index;
	private final int childIndex;
	private final TreeTemplateQa qa;
	ContractQaActivity$21(ContractQaActivity contractQaActivity, int idx, int childidx, TreeTemplateQa ttqa) {
		this.activity = contractQaActivity;
		this.index = idx;
		this.childIndex = childidx;
		this.qa = ttqa;
	}

	/**
	 * Jumps to the qa given at construction. Both indexes are set before loading so loadAndShowQa
	 * sees that position. A null BindType is sent as "".
	 */
	@Override
	public void onClick(DialogInterface dialog, int tag) {
		//更新当前qa index 及section index
		this.activity.mThisQaIndex = this.index;
		this.activity.mThisQaChildIndex = this.childIndex;
		
		//显示该qa
		this.activity.loadAndShowQa(this.qa.Id,this.qa.Type,this.qa.BindType == null ? "" : this.qa.BindType, true);
	}

	
}
