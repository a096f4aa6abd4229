package com.rd.yun2win;

import android.content.DialogInterface;

class ContractQaActivity$22 implements DialogInterface.OnClickListener{
	final ContractQaActivity activity;
	ContractQaActivity$22(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	/**
	 * Any button of this dialog continues to the next qa; tag is not read.
	 */
	@Override
	public void onClick(DialogInterface dialog, int tag) {
		//显示下一个qa
		this.activity.showNextQa();
	}
}
