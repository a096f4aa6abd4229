package com.norletor.ui.cloudnote.finger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handwriting pad. The user writes with the finger; one second after the finger last lifted,
 * the written strokes (cut to their bounding box, see {@link FingerMatrix}) are sent as a bitmap
 * to the data handler (message what 1, bundle key "bitmap") and the pad is cleared for the next
 * character.
 */
public class FingerView extends View {

	/** Message what of a finished handwriting bitmap. */
	public static final int MSG_BITMAP = 1;
	private static final long SEND_DELAY_MILLIS = 1000;
	private static final int MARGIN = 10;

	private final Paint mPaint = new Paint();
	private final Path path = new Path();
	private final FingerMatrix bounds = new FingerMatrix();
	private Bitmap bitmap;
	private Canvas canvas;
	private Handler dataHandler;
	private boolean hasStrokes;
	private float lastX;
	private float lastY;

	private final Runnable sendStrokes = new Runnable() {
		@Override
		public void run() {
			sendBitmap();
		}
	};

	public FingerView(Context context) {
		super(context);
		initPaint();
	}

	public FingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(15);
		mPaint.setColor(Color.BLACK);
	}

	/** The pen; callers may change its colour and width. */
	public Paint getmPaint() {
		return mPaint;
	}

	/** Where the written bitmaps go. */
	public void setDataHandler(Handler handler) {
		this.dataHandler = handler;
	}

	/** Size of the pad in pixels. */
	public void setScreenSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (bitmap == null && w > 0 && h > 0) {
			setScreenSize(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, null);
		}
		c.drawPath(path, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(sendStrokes);
			if (!hasStrokes) {
				bounds.init(x, y);
			}
			path.reset();
			path.moveTo(x, y);
			lastX = x;
			lastY = y;
			hasStrokes = true;
			break;
		case MotionEvent.ACTION_MOVE:
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			bounds.setX(x);
			bounds.setY(y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			bounds.setX(x);
			bounds.setY(y);
			if (canvas != null) {
				canvas.drawPath(path, mPaint);
			}
			path.reset();
			postDelayed(sendStrokes, SEND_DELAY_MILLIS);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/** Sends the strokes written so far and clears the pad. */
	private void sendBitmap() {
		if (!hasStrokes || bitmap == null) {
			return;
		}
		float half = mPaint.getStrokeWidth() / 2 + MARGIN;
		int left = (int) Math.max(0, bounds.getMinX() - half);
		int top = (int) Math.max(0, bounds.getMinY() - half);
		int right = (int) Math.min(bitmap.getWidth(), bounds.getMaxX() + half);
		int bottom = (int) Math.min(bitmap.getHeight(), bounds.getMaxY() + half);
		if (right > left && bottom > top && dataHandler != null) {
			Bitmap written = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
			Message msg = dataHandler.obtainMessage(MSG_BITMAP);
			Bundle data = new Bundle();
			data.putParcelable("bitmap", written);
			msg.setData(data);
			dataHandler.sendMessage(msg);
		}
		bitmap.eraseColor(Color.TRANSPARENT);
		hasStrokes = false;
		invalidate();
	}
}
