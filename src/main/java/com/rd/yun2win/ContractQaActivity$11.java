package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ContractQaActivity$11 implements View.OnClickListener{
	final ContractQaActivity activity;
	ContractQaActivity$11(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	/**
	 * Opens ModifyPersonalInfoActivity with flag 106 in a nested "bundle" extra; the reply returns
	 * under request code 201.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.mActivity,
				ModifyPersonalInfoActivity.class);
		Bundle b = new Bundle();
		b.putInt("flag",
				106);
		intent.putExtra("bundle", b);
		activity.startActivityForResult(intent,
				201);
	}
}
