/*
 * Turns gestures detected on a TouchImageView into actions. Single and double taps go first to its
 * doubleTapListener, and a single tap falls back to the view's click. A long press becomes the
 * view's long click, a fling replaces any running FlingRunnable, and a double tap while idle
 * animates the zoom.
 */
package com.norletor.core.cloudnote.simplegallery.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final TouchImageView imageView;

	GestureListener(TouchImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (imageView.doubleTapListener != null) {
			return imageView.doubleTapListener.onSingleTapConfirmed(e);
		}
		return imageView.performClick();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		imageView.performLongClick();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Cancelling the old fling first resets the state to NONE and stops its scroller, so two
		// flings never move the matrix together.
		if (imageView.fling != null) {
			imageView.fling.cancelFling();
		}
		imageView.fling = new FlingRunnable(imageView, (int) velocityX,
				(int) velocityY);
		TouchImageView.compatPostOnAnimation(imageView, imageView.fling);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean consumed = false;
		if (imageView.doubleTapListener != null) {
			consumed = imageView.doubleTapListener.onDoubleTap(e);
		}
		if (imageView.state == TouchState.NONE) {
			// Exactly at minScale, the double tap zooms to doubleTapScale; at any other zoom it
			// goes back to minScale.
			float targetZoom = (imageView.currentZoom == imageView.minScale) ? imageView.doubleTapScale
					: imageView.minScale;
			TouchImageView.compatPostOnAnimation(imageView,
					new ZoomAnimator(imageView, targetZoom, e.getX(), e.getY(), false));
			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (imageView.doubleTapListener != null) {
			return imageView.doubleTapListener.onDoubleTapEvent(e);
		}
		return false;
	}
}
