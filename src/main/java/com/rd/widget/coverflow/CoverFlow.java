package com.rd.widget.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 封面流：Gallery 的子项按离中心的距离向两侧转开并缩小，中间一项正对。
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	private final Camera camera = new Camera();
	/** 两侧子项最大转角 */
	private int maxRotationAngle = 60;
	/** 两侧子项最大后退距离 */
	private int maxZoom = -120;
	private int coveflowCenter;

	public CoverFlow(Context context) {
		super(context);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setStaticTransformationsEnabled(true);
	}

	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		int rotationAngle = 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter == coveflowCenter || childWidth == 0) {
			transformImageBitmap(child, t, 0);
		} else {
			rotationAngle = (int) (((float) (coveflowCenter - childCenter) / childWidth) * maxRotationAngle);
			if (Math.abs(rotationAngle) > maxRotationAngle) {
				rotationAngle = rotationAngle < 0 ? -maxRotationAngle : maxRotationAngle;
			}
			transformImageBitmap(child, t, rotationAngle);
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		coveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		camera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int height = child.getLayoutParams() != null && child.getLayoutParams().height > 0 ? child
				.getLayoutParams().height : child.getHeight();
		final int width = child.getLayoutParams() != null && child.getLayoutParams().width > 0 ? child
				.getLayoutParams().width : child.getWidth();
		final int rotation = Math.abs(rotationAngle);
		camera.translate(0.0f, 0.0f, 100.0f);
		// 越靠两侧越远
		if (rotation < maxRotationAngle) {
			float zoomAmount = (float) (maxZoom + (rotation * 1.5));
			camera.translate(0.0f, 0.0f, zoomAmount);
		}
		if (child instanceof ImageView) {
			((ImageView) child).setAlpha((int) (255 - rotation * 2.5));
		}
		camera.rotateY(rotationAngle);
		camera.getMatrix(imageMatrix);
		imageMatrix.preTranslate(-(width / 2), -(height / 2));
		imageMatrix.postTranslate((width / 2), (height / 2));
		camera.restore();
	}
}
