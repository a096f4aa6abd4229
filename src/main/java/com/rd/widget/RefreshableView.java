package com.rd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container around a refreshable list (the leave-word and conversation lists hand it to
 * LeaveWordView).
 */
public class RefreshableView extends LinearLayout {

	public RefreshableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
