package com.rd.yun2win;

import android.content.DialogInterface;

class ContractQaActivity$3$1 implements DialogInterface.OnClickListener{
	final ContractQaActivity$3 outer;

	ContractQaActivity$3$1(ContractQaActivity$3 contractQaActivity$3) {
		this.outer = contractQaActivity$3;
	}
	/**
	 * Closing this notice finishes the whole screen; which is not read.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.activity.finish();
	}
}
