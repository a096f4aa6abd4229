package com.rd.widget.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch: a check box drawn as a rounded track with a knob that sits right (on, in the
 * accent colour) or left (off, grey). Tapping toggles it like any check box.
 */
public class SwitchButton extends CheckBox {

	private static final int ON_COLOR = 0xff2699c6;
	private static final int OFF_COLOR = 0xffcccccc;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setButtonDrawable(null);
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (52 * density), widthMeasureSpec);
		int h = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		track.set(0, 0, w, h);
		paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(0xffffffff);
		float inset = h * 0.1f;
		float cx = isChecked() ? w - r : r;
		canvas.drawCircle(cx, r, r - inset, paint);
	}
}
