/*
 * Animates a fling by moving a TouchImageView's shared matrix one frame at a time. The constructor
 * sets the FLING state and starts a CompatScroller from the current translation, within bounds.
 * Each run applies the scroller's latest step, clamps it with fixTrans and reposts itself until
 * the scroller finishes.
 */
package com.norletor.core.cloudnote.simplegallery.views;

import android.graphics.Matrix;

class FlingRunnable implements Runnable {
	CompatScroller scroller;
	int lastX;
	int lastY;

	final TouchImageView imageView;

	FlingRunnable(TouchImageView imageView, int velocityX, int velocityY) {
		this.imageView = imageView;
		imageView.setState(TouchState.FLING);
		scroller = new CompatScroller(imageView, imageView.context);
		imageView.matrix.getValues(imageView.matrixValues);

		int startX = (int) imageView.matrixValues[Matrix.MTRANS_X];
		int startY = (int) imageView.matrixValues[Matrix.MTRANS_Y];
		int minX, maxX, minY, maxY;

		// 检查X方向滚动
		if (imageView.getImageWidth() > imageView.viewWidth) {
			// A wider image may travel from viewWidth minus its width up to 0, e.g. view 400 and
			// image 1000 give -600 to 0; otherwise min equals max, so X stays put.
			minX = imageView.viewWidth - (int) imageView.getImageWidth();
			maxX = 0;

		} else {
			minX = maxX = startX;
		}

		// 检查y方向滚动
		if (imageView.getImageHeight() > imageView.viewHeight) {
			minY = imageView.viewHeight - (int) imageView.getImageHeight();
			maxY = 0;
		} else {
			minY = maxY = startY;
		}

		scroller.fling(startX, startY, velocityX, velocityY, minX,
				maxX, minY, maxY);
		lastX = startX;
		lastY = startY;
	}

	public void cancelFling() {
		if (scroller != null) {
			imageView.setState(TouchState.NONE);
			scroller.forceFinished(true);
		}
	}

	@Override
	public void run() {
		if (imageView.imageChangeListener != null) {
			imageView.imageChangeListener.onImageChanged();
		}

		if (scroller.isFinished()) {
			scroller = null;
			return;
		}

		if (scroller.computeScrollOffset()) {
			int newX = scroller.getCurrX();
			int newY = scroller.getCurrY();
			// Only the change since the last frame is posted, because the matrix already holds
			// every earlier step.
			int transX = newX - lastX;
			int transY = newY - lastY;
			lastX = newX;
			lastY = newY;
			imageView.matrix.postTranslate(transX, transY);
			imageView.fixTrans();
			imageView.setImageMatrix(imageView.matrix);
			TouchImageView.compatPostOnAnimation(imageView, this);
		}
	}
}
