package com.norletor.core.cloudnote.simplegallery.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view the user can zoom (pinch, double tap) and pan (drag, fling).
 * <p>
 * At zoom 1 the image fits the view and is centred. The zoom stays between minScale and maxScale;
 * while pinching it may go a little past them and springs back when the fingers lift. The image
 * is never dragged further than its edges.
 */
public class TouchImageView extends ImageView {

	/** How far past the zoom limits a pinch may go before springing back. */
	private static final float SUPER_MIN_MULTIPLIER = 0.75f;
	private static final float SUPER_MAX_MULTIPLIER = 1.25f;

	final Context context;
	Matrix matrix;
	final float[] matrixValues = new float[9];

	int viewWidth;
	int viewHeight;
	/** Size of the image at zoom 1 (fitted to the view). */
	private float matchViewWidth;
	private float matchViewHeight;

	TouchState state;
	FlingRunnable fling;

	float currentZoom = 1f;
	float minScale = 1f;
	float maxScale = 3f;
	float doubleTapScale = 2f;
	private float superMinScale = SUPER_MIN_MULTIPLIER * 1f;
	private float superMaxScale = SUPER_MAX_MULTIPLIER * 3f;

	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	GestureDetector.OnDoubleTapListener doubleTapListener;
	View.OnTouchListener userTouchListener;
	ImageChangeListener imageChangeListener;

	public TouchImageView(Context context) {
		super(context);
		this.context = context;
		setUp();
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setUp();
	}

	private void setUp() {
		super.setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		matrix = new Matrix();
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setState(TouchState.NONE);
		super.setOnTouchListener(new TouchListener(this));
	}

	/** The listener also gets every touch; the zoom and pan handling stays in place. */
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		userTouchListener = listener;
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		doubleTapListener = listener;
	}

	public void setOnImageChangeListener(ImageChangeListener listener) {
		imageChangeListener = listener;
	}

	void setState(TouchState state) {
		this.state = state;
	}

	public float getCurrentZoom() {
		return currentZoom;
	}

	float getImageWidth() {
		return matchViewWidth * currentZoom;
	}

	float getImageHeight() {
		return matchViewHeight * currentZoom;
	}

	// ------------------------------------------------------------------ image changes

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImageToView();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImageToView();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImageToView();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		fitImageToView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			setMeasuredDimension(0, 0);
			return;
		}
		viewWidth = measure(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec),
				drawable.getIntrinsicWidth());
		viewHeight = measure(MeasureSpec.getMode(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec),
				drawable.getIntrinsicHeight());
		setMeasuredDimension(viewWidth, viewHeight);
		fitImageToView();
	}

	private static int measure(int mode, int size, int drawableSize) {
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		}
		if (mode == MeasureSpec.AT_MOST) {
			return Math.min(drawableSize, size);
		}
		return drawableSize;
	}

	/** Fits the image into the view, centred, at zoom 1. */
	private void fitImageToView() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| matrix == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
		matchViewWidth = drawableWidth * scale;
		matchViewHeight = drawableHeight * scale;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
		currentZoom = 1f;
		setImageMatrix(matrix);
	}

	// ------------------------------------------------------------------ bounds

	/** The drag step allowed on one axis: none when the image fits in the view on that axis. */
	float getFixDragTrans(float delta, int viewSize, float contentSize) {
		return contentSize <= viewSize ? 0 : delta;
	}

	/** Moves the image back so that no edge is pulled inside the view. */
	void fixTrans() {
		matrix.getValues(matrixValues);
		float fixX = getFixTrans(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
		float fixY = getFixTrans(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
	}

	private static float getFixTrans(float trans, float viewSize, float contentSize) {
		float min;
		float max;
		if (contentSize <= viewSize) {
			min = 0;
			max = viewSize - contentSize;
		} else {
			min = viewSize - contentSize;
			max = 0;
		}
		if (trans < min) {
			return -trans + min;
		}
		if (trans > max) {
			return -trans + max;
		}
		return 0;
	}

	/** As fixTrans, and centres the image on an axis where it is smaller than the view. */
	void fixScaleTrans() {
		fixTrans();
		matrix.getValues(matrixValues);
		if (getImageWidth() < viewWidth) {
			matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
		}
		if (getImageHeight() < viewHeight) {
			matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
		}
		matrix.setValues(matrixValues);
	}

	/** Whether the image can still be panned horizontally in that direction (pager support). */
	@Override
	public boolean canScrollHorizontally(int direction) {
		matrix.getValues(matrixValues);
		float x = matrixValues[Matrix.MTRANS_X];
		if (getImageWidth() < viewWidth) {
			return false;
		}
		if (x >= -1 && direction < 0) {
			return false;
		}
		return !(Math.abs(x) + viewWidth + 1 >= getImageWidth() && direction > 0);
	}

	// ------------------------------------------------------------------ zoom

	/**
	 * Zooms by deltaScale around the focus point (view coordinates), within the zoom limits (or the
	 * wider pinch limits when stretch is set).
	 */
	static void scaleImage(TouchImageView view, double deltaScale, float focusX, float focusY, boolean stretch) {
		float lower = stretch ? view.superMinScale : view.minScale;
		float upper = stretch ? view.superMaxScale : view.maxScale;
		float original = view.currentZoom;
		view.currentZoom *= deltaScale;
		if (view.currentZoom > upper) {
			view.currentZoom = upper;
			deltaScale = upper / original;
		} else if (view.currentZoom < lower) {
			view.currentZoom = lower;
			deltaScale = lower / original;
		}
		view.matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
		view.fixScaleTrans();
	}

	/** The image point (in drawable pixels) under the view point; clipped to the image if asked. */
	static PointF transformCoordTouchToBitmap(TouchImageView view, float x, float y, boolean clipToBitmap) {
		view.matrix.getValues(view.matrixValues);
		Drawable drawable = view.getDrawable();
		float origW = drawable != null ? drawable.getIntrinsicWidth() : 0;
		float origH = drawable != null ? drawable.getIntrinsicHeight() : 0;
		float transX = view.matrixValues[Matrix.MTRANS_X];
		float transY = view.matrixValues[Matrix.MTRANS_Y];
		float finalX = view.getImageWidth() == 0 ? 0 : ((x - transX) * origW) / view.getImageWidth();
		float finalY = view.getImageHeight() == 0 ? 0 : ((y - transY) * origH) / view.getImageHeight();
		if (clipToBitmap) {
			finalX = Math.min(Math.max(finalX, 0), origW);
			finalY = Math.min(Math.max(finalY, 0), origH);
		}
		return new PointF(finalX, finalY);
	}

	/** The view point over the image point (in drawable pixels). */
	PointF transformCoordBitmapToTouch(float bx, float by) {
		matrix.getValues(matrixValues);
		Drawable drawable = getDrawable();
		float origW = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		float origH = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		float px = bx / origW;
		float py = by / origH;
		float finalX = matrixValues[Matrix.MTRANS_X] + getImageWidth() * px;
		float finalY = matrixValues[Matrix.MTRANS_Y] + getImageHeight() * py;
		return new PointF(finalX, finalY);
	}

	/** Runs the step on the next animation frame. */
	static void compatPostOnAnimation(TouchImageView view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
