package com.norletor.ui.hotwifi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up from 0 to its value when set (e.g. the total size of a transfer).
 * Shown with one decimal when the value has one, else as a whole number.
 */
public class MagicTextView extends TextView {

	private static final long DURATION_MILLIS = 800;

	private ValueAnimator animator;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setValue(Double value) {
		if (animator != null) {
			animator.cancel();
		}
		final double target = value == null ? 0 : value.doubleValue();
		final boolean whole = target == Math.floor(target);
		animator = ValueAnimator.ofFloat(0f, (float) target);
		animator.setDuration(DURATION_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				setText(format(v, whole));
			}
		});
		setText(format(0, whole));
		animator.start();
	}

	private static String format(double v, boolean whole) {
		return whole ? String.valueOf(Math.round(v)) : String.format(java.util.Locale.US, "%.1f", v);
	}
}
