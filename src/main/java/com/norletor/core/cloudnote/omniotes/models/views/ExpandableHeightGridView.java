package com.norletor.core.cloudnote.omniotes.models.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, is as high as all its rows, so it can sit inside a ScrollView.
 */
public class ExpandableHeightGridView extends GridView {

	private boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows all rows: the view takes the full height of its content. */
	public void expand() {
		expanded = true;
		requestLayout();
	}

	/** Measures and draws again after the adapter changed. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	/** Expands to the current content and lays out again. */
	public void updateHeight() {
		expand();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, fullHeightSpec);
			if (getLayoutParams() != null) {
				getLayoutParams().height = getMeasuredHeight();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
