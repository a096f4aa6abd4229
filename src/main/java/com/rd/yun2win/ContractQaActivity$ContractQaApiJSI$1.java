package com.rd.yun2win;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.rd.common.ReflectionInvoker;

/**
 * Date picker result. It writes the picked date into mWebViewApiResultText, then signals
 * mWebViewDateHandler so the page can read it through fetchValueFromApp.
 */
class ContractQaActivity$ContractQaApiJSI$1 implements DatePickerDialog.OnDateSetListener {
	final ContractQaActivity$ContractQaApiJSI jsi;

    ContractQaActivity$ContractQaApiJSI$1(ContractQaActivity$ContractQaApiJSI activity) {
        jsi = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // DatePicker months are 0-based, so 1 is added. Year Y, month 0, day 5 gives "Y-1-5",
            // with no zero padding.
            String str = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
            jsi.activity.mWebViewApiResultText = str;
            ReflectionInvoker.postResult(jsi.activity.mWebViewDateHandler, null);
        } catch(Exception e) {
            // do nothing
        }
    }
}
