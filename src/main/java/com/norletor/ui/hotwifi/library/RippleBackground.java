package com.norletor.ui.hotwifi.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout with rings that keep spreading out from its centre and fading, behind its
 * children (the radar look of the transfer screens).
 */
public class RippleBackground extends RelativeLayout {

	private static final int RIPPLE_COUNT = 4;
	private static final long DURATION_MILLIS = 3000;
	private static final float MAX_SCALE = 6f;
	private static final int COLOR = 0xff2699c6;

	private final List<View> rings = new ArrayList<View>();
	private AnimatorSet animatorSet;
	private boolean running;

	public RippleBackground(Context context) {
		super(context);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Starts the rings (once). */
	public void startRippleAnimation() {
		if (running) {
			return;
		}
		running = true;
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			RingView ring = new RingView(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.addRule(CENTER_IN_PARENT, TRUE);
			addView(ring, 0, params);
			rings.add(ring);
			long delay = i * DURATION_MILLIS / RIPPLE_COUNT;
			animators.add(repeating(ObjectAnimator.ofFloat(ring, "scaleX", 1f, MAX_SCALE), delay));
			animators.add(repeating(ObjectAnimator.ofFloat(ring, "scaleY", 1f, MAX_SCALE), delay));
			animators.add(repeating(ObjectAnimator.ofFloat(ring, "alpha", 1f, 0f), delay));
		}
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
		animatorSet.start();
	}

	/** Stops and removes the rings. */
	public void stopRippleAnimation() {
		if (!running) {
			return;
		}
		running = false;
		animatorSet.end();
		for (View ring : rings) {
			removeView(ring);
		}
		rings.clear();
	}

	public boolean isRippleAnimationRunning() {
		return running;
	}

	private static ObjectAnimator repeating(ObjectAnimator animator, long delay) {
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setDuration(DURATION_MILLIS);
		animator.setStartDelay(delay);
		return animator;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running && animatorSet != null) {
			animatorSet.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
		super.onDetachedFromWindow();
	}

	/** One ring. */
	private static class RingView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RingView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			paint.setColor(COLOR);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		}
	}
}
