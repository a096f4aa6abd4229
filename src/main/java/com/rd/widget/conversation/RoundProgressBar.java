package com.rd.widget.conversation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with a green arc for the share done (0 to 100) and the percentage
 * in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float ringWidth = size / 12f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2f - ringWidth;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.parseColor("#dddddd"));
		canvas.drawCircle(cx, cy, radius, paint);

		paint.setColor(Color.parseColor("#1cc09f"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, -90, 360f * getProgress() / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(size / 4f);
		String text = getProgress() + "%";
		float textWidth = paint.measureText(text);
		canvas.drawText(text, cx - textWidth / 2, cy + paint.getTextSize() / 3, paint);
	}
}
