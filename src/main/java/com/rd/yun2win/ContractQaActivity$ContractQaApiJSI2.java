package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

/**
 * Second JavaScript bridge, used for table editing. Edits open in other activities and come back
 * with request code 5 for a row and 3 for a single cell.
 */
class ContractQaActivity$ContractQaApiJSI2 {
	final ContractQaActivity activity;

    ContractQaActivity$ContractQaApiJSI2(ContractQaActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface 
    public String getWebViewApiResultText() {
        return activity.mWebViewApiResultText;
    }
    
    @JavascriptInterface
    public void toEditRow(String rowText, int rowIndex, int cellIndex) {
    	// The text is kept on the activity as well as in the intent, so the page can read it
    	// through getWebViewApiResultText.
    	activity.mWebViewApiResultText = rowText;
    	
    	final Intent intent = new Intent(activity.mAppcontext, TableRowEditorActivity.class);
    	final Bundle bundle = new Bundle();
    	bundle.putString("rowStr", rowText);
    	bundle.putInt("rowIndex", rowIndex);
    	bundle.putInt("cellIndex", cellIndex);
    	intent.putExtras(bundle);
    	
    	// Request code 5 marks the returned result as a row edit; toEditTd uses 3.
    	activity.startActivityForResult(intent, 5);
    }
    
    @JavascriptInterface
    public void toEditTd(String tdText, String tdEditorTitle) {
    	activity.mWebViewApiResultText = tdText;
    	
    	final Intent intent = new Intent(activity.mAppcontext, OneInputActivity.class);
    	final Bundle bundle = new Bundle();
    	bundle.putString("type", "text");
    	bundle.putString("text", tdText);
    	bundle.putString("title", tdEditorTitle);
    	intent.putExtras(bundle);
    	
    	activity.startActivityForResult(intent, 3);
    }
    
    @JavascriptInterface 
    public void toSetWebValue(String json) {    	
    	activity.mWebValues = json;
    }
}
