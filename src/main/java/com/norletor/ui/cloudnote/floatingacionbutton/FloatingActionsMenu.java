package com.norletor.ui.cloudnote.floatingacionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A column of action buttons opened and closed by its own round "+" button at the bottom. The
 * action buttons (the children given in the layout) are stacked upwards above it and shown only
 * while the menu is open.
 */
public class FloatingActionsMenu extends ViewGroup {

	private final FloatingActionButton toggleButton;
	private boolean expanded;
	private int spacing;

	public FloatingActionsMenu(Context context) {
		this(context, null);
	}

	public FloatingActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
		toggleButton = new FloatingActionButton(context);
		toggleButton.setImageResource(android.R.drawable.ic_input_add);
		toggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(toggleButton, generateDefaultLayoutParams());
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child != toggleButton) {
			child.setVisibility(expanded ? VISIBLE : GONE);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Opens the menu when closed, closes it when open. */
	public void toggle() {
		expanded = !expanded;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != toggleButton) {
				child.setVisibility(expanded ? VISIBLE : GONE);
			}
		}
		toggleButton.setRotation(expanded ? 45f : 0f);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height += child.getMeasuredHeight() + (height > 0 ? spacing : 0);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int bottom = b - t;
		bottom = layoutChild(toggleButton, width, bottom);
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child != toggleButton && child.getVisibility() != GONE) {
				bottom = layoutChild(child, width, bottom - spacing);
			}
		}
	}

	/** Places the child centred horizontally with its bottom at the given y; returns its top. */
	private int layoutChild(View child, int width, int bottom) {
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		int left = (width - w) / 2;
		child.layout(left, bottom - h, left + w, bottom);
		return bottom - h;
	}
}
