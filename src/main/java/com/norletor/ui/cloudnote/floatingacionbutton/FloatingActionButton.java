package com.norletor.ui.cloudnote.floatingacionbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button of a {@link FloatingActionsMenu}. Its title names the action (read out
 * as the button's description).
 */
public class FloatingActionButton extends ImageButton {

	private static final int COLOR = 0xff0099cc;

	private String title;

	public FloatingActionButton(Context context) {
		super(context);
		init();
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(COLOR);
		setBackground(circle);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		setContentDescription(title);
	}
}
