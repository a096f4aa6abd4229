package com.rd.yun2win;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rd.bean.FieldValue;
import com.rd.common.MessageUtils;

class ContractQaActivity$12 implements AdapterView.OnItemSelectedListener{
	final ContractQaActivity activity;
	private final LinearLayout layoutPartyBind;
	ContractQaActivity$12(ContractQaActivity contractQaActivity, LinearLayout linear) {
		this.activity = contractQaActivity;
		this.layoutPartyBind = linear;
	}
	@Override
	public void onItemSelected(AdapterView parent, android.view.View view,
			int position, long id) {
		// Spinner items must be FieldValue objects, or this cast throws ClassCastException.
		FieldValue v = (FieldValue) ((Spinner) parent)
				.getItemAtPosition(position);
		// An empty Value marks the free-input choice. The legalentityname field is then shown and
		// focused; any other choice hides it.
		if ("".equalsIgnoreCase(v.Value)) {
			// 显示自主输入清单
			layoutPartyBind.findViewWithTag(
					"legalentityname").setVisibility(View.VISIBLE);
			layoutPartyBind
					.findViewWithTag(
							"legalentityname")
					.requestFocus();
		} else {
			layoutPartyBind.findViewWithTag(
					"legalentityname")
					.setVisibility(View.GONE);
		}
	}
	@Override
	public void onNothingSelected(AdapterView arg0) {
		MessageUtils.showToast(activity.mAppcontext, "nothing selected");
	}
}
