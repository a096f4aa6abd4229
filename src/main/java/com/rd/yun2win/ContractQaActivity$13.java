package com.rd.yun2win;

import android.content.Intent;
import android.view.View;

class ContractQaActivity$13 implements View.OnClickListener{
	final ContractQaActivity activity;
	ContractQaActivity$13(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void onClick(View v) {
		// Started from mActivity, so its onActivityResult gets the reply under request code 2.
		Intent intent = new Intent(activity.mActivity,
				CounterPartySearchActivity.class);
		activity.mActivity.startActivityForResult(intent,
				2);

	}
}
