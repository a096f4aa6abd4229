package com.rd.yun2win;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import com.rd.common.CommonUtils;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

class ContractQaActivity$14 implements View.OnClickListener{
	final ContractQaActivity activity;
	ContractQaActivity$14(ContractQaActivity contractQaActivity) {
		this.activity = contractQaActivity;
	}
	@Override
	public void onClick(View v) {
		// 缺省日期为当前日期
		DateTime today = DateTime.today(TimeZone.getDefault());
		int year = today.getYear();
		// DatePickerDialog takes a zero-based month, while date4j months run from 1 to 12.
		int month = today.getMonth().intValue() - 1;
		int day = today.getDay();
		
		EditText tvDate = (EditText) this.activity.findViewById(R.id.et_1878);

		String text = tvDate.getText().toString();
		if (!CommonUtils.isBlank(text)) {
			try {
				// Accepts "/" or "-" as separator. A parse failure or fewer than three parts keeps
				// today's value for every field not yet overwritten.
				String[] textvalue = text.split("\\/|-");
				year = Integer.parseInt(textvalue[0]);
				month = Integer.parseInt(textvalue[1]) - 1;
				day = Integer.parseInt(textvalue[2]);
			} catch (Exception e) {
				// 日期取值异常，则使用当前日期
			}
		}
		DatePickerDialog dateD = new DatePickerDialog(this.activity.mActivity,
				new ContractQaActivity$14$1(this), year,
				month, day);
		dateD.show();
	}
}
