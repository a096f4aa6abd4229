/*
 * TextView that is hidden when created from code alone and is shown by setTextAndShow, which makes
 * it visible and sets its text in one call.
 */
package com.rd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyTextView extends TextView {
	
	public MyTextView(Context context) {
		super(context);
		// Only this constructor hides the view; inflated instances keep the visibility set in
		// their XML.
		setVisibility(View.GONE);

	}
	public MyTextView(Context context, AttributeSet attrs) 
	        {
	            super(context, attrs);
	           
	        }

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	

	
	public void setTextAndShow(CharSequence text) {
	
		setVisibility(View.VISIBLE);
		setText(text);
	    
	}

}
