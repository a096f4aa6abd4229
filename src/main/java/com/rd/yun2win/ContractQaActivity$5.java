package com.rd.yun2win;

import android.content.DialogInterface;

class ContractQaActivity$5 implements DialogInterface.OnClickListener{
	final ContractQaActivity activity;

	ContractQaActivity$5(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	/**
	 * Any button of this dialog finishes the activity; which is not read.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
