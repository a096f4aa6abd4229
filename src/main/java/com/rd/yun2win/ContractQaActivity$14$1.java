package com.rd.yun2win;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

class ContractQaActivity$14$1 implements DatePickerDialog.OnDateSetListener
//日期处理
{
	final ContractQaActivity$14 outer;
	ContractQaActivity$14$1(ContractQaActivity$14 contractQaActivity$14) {
		this.outer = contractQaActivity$14;
	}
	@Override
	public void onDateSet(DatePicker datePicker, int year,
			int monthOfYear, int dayOfMonth)
	// 更新EditText控件日期
	{
		// The picker's month is zero-based, so month 2 and day 5 are written as "<year>-3-5", with
		// no zero padding.
		String strDate = new StringBuilder().append(year)
				.append("-").toString();
		strDate += (monthOfYear + 1) + "-" + dayOfMonth;
		((EditText) outer.activity.findViewById(R.id.et_1878)).setText(strDate);
	}
}
