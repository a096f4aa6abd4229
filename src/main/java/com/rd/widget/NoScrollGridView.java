/*
 * GridView that measures its height to fit all of its rows instead of the space its parent offers.
 */
package com.rd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	 public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    public NoScrollGridView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public NoScrollGridView(Context context)
	    {
	        super(context);
	    }
	    // Measure with the largest possible height so the grid shows all rows without scrolling
	    @Override  
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	        // Integer.MAX_VALUE >> 2 is 536870911, the largest size a MeasureSpec can hold,
	        // because its top two bits store the mode.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	                MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);  
	    } 
}
