/*
 * Resizes a SlidingDrawer using an extra offset read from android:topOffset and a layout direction
 * read from android:orientation. The constructor reads both attributes once, and onMeasure uses
 * them: the handle is measured first, and the space left after the handle and the offset goes to
 * the content. In vertical mode the sizes stack top to bottom; in horizontal mode they stack left
 * to right.
 */
package com.rd.yun2win;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 滑块，增加了新的属性，并且同时处理横版和竖版
 * drawer : 
 * * android:topOffset //滑块在主界面开始的top  px
 * * android:orientation // horizontal  and  vertical
 */
public class LyySlidingDrawer extends SlidingDrawer{
	private int mTopOffset;
	private boolean mVertical;
	
	public LyySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read as ints under the Android resource namespace URI. Orientation defaults
		// to vertical.
		int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", ORIENTATION_VERTICAL);
		// Read as a plain int in pixels, with a default of 0 when the attribute is absent.
		this.mTopOffset = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);
		this.mVertical = orientation == ORIENTATION_VERTICAL;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = 0;
		int height = 0;

		View handle = getHandle();
		View content = getContent();
		// The handle is measured before the content because its measured size is subtracted from
		// the content's spec.
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		
		if(mVertical){//上下结构
			int contentHeightSpec;
			// For example, a 800px height spec, a 60px handle and an offset of 100 give the
			// content a 640px spec, so the total can reach 100 + 640 + 60 = 800.
			contentHeightSpec = MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight() - mTopOffset, heightSpecMode);
			content.measure(widthMeasureSpec, contentHeightSpec);
			height += mTopOffset;
			height += content.getMeasuredHeight();
			width = content.getMeasuredWidth();
			if(handle.getMeasuredWidth() > width){
				width = handle.getMeasuredWidth();
			}
			height += handle.getMeasuredHeight();
		}else{//左右结构
			
			// Horizontal mode subtracts the handle width and the same offset from the width
			// instead, and passes the height spec through unchanged.
			int contentWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth() - mTopOffset, widthSpecMode) ;
			int contentHeightSpec = heightMeasureSpec;
			getContent().measure(contentWidthSpec, contentHeightSpec);
			width += mTopOffset;
			width += handle.getMeasuredWidth();
			width += (content.getMeasuredWidth());

			// Height is the larger of the content and handle heights, mirroring the width rule in
			// the vertical branch.
			height = content.getMeasuredHeight();
			if(handle.getMeasuredHeight() > height){
				height = handle.getMeasuredHeight();
			}
		}
		setMeasuredDimension(width, height);
	}
}
