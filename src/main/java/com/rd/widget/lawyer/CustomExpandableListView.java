/*
 * Expandable list whose height grows to fit all of its rows.
 */
package com.rd.widget.lawyer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView{

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// 高度按内容完全展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); 
		super.onMeasure(widthMeasureSpec, expandSpec); 
	} 

}
