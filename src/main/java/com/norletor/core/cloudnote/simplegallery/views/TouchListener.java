/*
 * Central touch handler of a TouchImageView. Every event is fed to the scale and gesture detectors
 * first, and single-finger dragging then moves the shared matrix. Finally the matrix is applied
 * and the user touch and image change listeners are told.
 */
package com.norletor.core.cloudnote.simplegallery.views;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

	private PointF lastTouch;
	final TouchImageView imageView;

	TouchListener(TouchImageView imageView) {
		this.imageView = imageView;
		lastTouch = new PointF();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		imageView.scaleDetector.onTouchEvent(event);
		imageView.gestureDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());

		// 忽略所有滚动事件时执行图像变换动画
		if (imageView.state == TouchState.NONE || imageView.state == TouchState.DRAG || imageView.state == TouchState.FLING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouch.set(curr);
				// A new touch stops a running fling, so the finger takes over the image at once.
				if (imageView.fling != null)
					imageView.fling.cancelFling();
				imageView.setState(TouchState.DRAG);
				break;

			case MotionEvent.ACTION_MOVE:
				// 在拖动
				if (imageView.state == TouchState.DRAG) {
					float deltaX = curr.x - lastTouch.x;
					float deltaY = curr.y - lastTouch.y;

					// The raw finger delta is passed through getFixDragTrans with the view and
					// image sizes before it is posted and clamped by fixTrans.
					float fixTransX = imageView.getFixDragTrans(deltaX, imageView.viewWidth, imageView.getImageWidth());
					float fixTransY = imageView.getFixDragTrans(deltaY, imageView.viewHeight, imageView.getImageHeight());
					imageView.matrix.postTranslate(fixTransX, fixTransY);
					imageView.fixTrans();

					lastTouch.set(curr.x, curr.y);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				imageView.setState(TouchState.NONE);
				break;
			}
		}
		//将更改矩阵
		imageView.setImageMatrix(imageView.matrix);

		//导致任何监听者改变
		if (imageView.userTouchListener != null) {
			imageView.userTouchListener.onTouch(v, event);
		}
		if (imageView.imageChangeListener != null) {
			imageView.imageChangeListener.onImageChanged();
		}
		//完成对象的事件
		return true;
	}

}
