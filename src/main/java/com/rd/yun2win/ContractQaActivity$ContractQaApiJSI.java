package com.rd.yun2win;

import android.app.DatePickerDialog;
import android.webkit.JavascriptInterface;

import com.rd.common.CommonUtils;
import com.rd.common.ReflectionInvoker;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * JavaScript bridge for the WebView. Apart from fetchValueFromApp, values pass through fields on
 * the activity rather than return values.
 */
class ContractQaActivity$ContractQaApiJSI {
	final ContractQaActivity activity;

    ContractQaActivity$ContractQaApiJSI(ContractQaActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface 
    public String fetchValueFromApp() {
        return activity.mWebViewApiResultText;
    }
    
    @JavascriptInterface 
    public void toSetWebValue(String str) {    	
    	activity.mWebValues = str;
    }
    
    @JavascriptInterface
    public void toSubmitContent(String str) {
    	// The content is stored before posting, so the submit handler reads the new value.
    	activity.mWebValues = str;
    	ReflectionInvoker.postResult(activity.mWebViewClauseContentSubmitHandler, null);
    }
    
    /**
     * Opens a date picker at initDateStr, split on '/' or '-' as year, month, day. If the string
     * is blank or cannot be parsed, it opens at today.
     */
    @JavascriptInterface 
    public void toGetDate(String initDateStr) {    	
    	try {
    		DateTime now = DateTime.today(TimeZone.getDefault());
    		int year = now.getYear();
    		int month = now.getMonth() - 1; // remember, month starts from 0
    		int day  = now.getDay();    		
    		if(!CommonUtils.isBlank(initDateStr)) {
    			try {
    				// Values are assigned one by one. If the year parses but the month fails, the
    				// picker gets that year with today's month and day.
    				final String[] split = initDateStr.split("\\/|-");
	    			year = Integer.parseInt(split[0]);
	    			month = Integer.parseInt(split[1]) - 1; // remember, month starts from 0
	    			day  = Integer.parseInt(split[2]);
    			} catch(Exception e2) {
    				// use current date
    			}
   		}
    		DatePickerDialog dlg = new DatePickerDialog(activity.mActivity,
                       new ContractQaActivity$ContractQaApiJSI$1(this),
                       year,
                       month,
                       day);
    		dlg.show();
    	} catch(Exception e) {
    	}
    }
}
