/*
 * Animates a zoom to a target scale over 500 ms, posting itself each frame. The constructor
 * converts the focus to bitmap coordinates. Each frame scales about that point, slides it from its
 * start position toward the view centre and clamps with fixScaleTrans. The state returns to NONE
 * once the interpolation reaches 1.
 */
package com.norletor.core.cloudnote.simplegallery.views;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

class ZoomAnimator implements Runnable {
	private PointF startPoint;
	private PointF endPoint;
	private float startScale;
	private float targetScale;
	private float focusX;
	private float focusY;
	private AccelerateDecelerateInterpolator interpolator;
	private long startTime;
	private static final float ZOOM_TIME = 500;
	private boolean stretchToFit;

	final TouchImageView imageView;

	ZoomAnimator(TouchImageView imageView, float targetZoom, float focusX,
			float focusY, boolean stretchImageToSuper) {
		this.imageView = imageView;
		interpolator = new AccelerateDecelerateInterpolator();

		// 标识正在缩放
		imageView.setState(TouchState.ANIMATE_ZOOM);
		startTime = System.currentTimeMillis();

		// 设置缩放比
		startScale = imageView.currentZoom;
		this.targetScale = targetZoom;
		stretchToFit = stretchImageToSuper;
		// The focus is kept in bitmap coordinates so the same picture point can be tracked while
		// the scale changes.
		PointF bitmapPoint = TouchImageView.transformCoordTouchToBitmap(imageView, focusX, focusY, false);
		this.focusX = bitmapPoint.x;
		this.focusY = bitmapPoint.y;
		startPoint = imageView.transformCoordBitmapToTouch(this.focusX, this.focusY);
		// The focus point is moved toward the view centre over the animation.
		endPoint = new PointF(imageView.viewWidth / 2, imageView.viewHeight / 2);
	}

	/**
	 * 运行动画。在给定的时间内,缩放和/或翻译当前位置,
	 * 确保请求的比例和请求的焦点落在中心在一段时间内调用这个方法。
	 */
	@Override
	public void run() {
		float t = interpolate();
		double deltaScale = computeScale(t);
		TouchImageView.scaleImage(this.imageView, deltaScale, focusX, focusY,
				stretchToFit);
		translateFrame(t);
		this.imageView.fixScaleTrans();
		this.imageView.setImageMatrix(this.imageView.matrix);
		if (this.imageView.imageChangeListener != null) {
			this.imageView.imageChangeListener.onImageChanged();
		}

		// 如果还没有完成,请再次运行
		if (t < 1f) {
			TouchImageView.compatPostOnAnimation(this.imageView, this);
		} else {
			this.imageView.setState(TouchState.NONE);
		}
	}

	/**
	 * 转换一次一个动画帧,使焦点点,或者上一个计算点
	 * @param t 插值([0,1])
	 */
	private void translateFrame(float t) {
		float dx = startPoint.x + (endPoint.x - startPoint.x) * t;
		float dy = startPoint.y + (endPoint.y - startPoint.y) * t;
		PointF cur = imageView.transformCoordBitmapToTouch(focusX, focusY);
		imageView.matrix.postTranslate(dx - cur.x, dy - cur.y);
	}

	/**
	 * 缩放,并产生delta缩放
	 * @param t 插值([0,1])
	 * @return 当前delta缩放。
	 */
	private double computeScale(float t) {
		// The result is the wanted zoom for this frame divided by currentZoom, a relative factor.
		// E.g. start 1, target 3 and t 0.5 give 2, so at a current zoom of 1.5 the factor is 1.33.
		double value = startScale + t * (targetScale - startScale);
		return value / imageView.currentZoom;
	}

	/**
	 * 插值值的缩放和转换每一帧的
	 * @return 插值的价值,范围从0f之间,和1f
	 */
	private float interpolate() {
		long currTime = System.currentTimeMillis();
		// Elapsed time is capped at 1, so a late frame still lands exactly on the target and stops
		// the reposting.
		float elapsed = (float) (currTime - startTime) / ZOOM_TIME;
		elapsed = Math.min(1f, elapsed);
		return interpolator.getInterpolation(elapsed);
	}
}
