/*
 * Handles pinch zoom on a TouchImageView. The state is ZOOM while pinching, and each step scales
 * about the focus and notifies the change listener. When the pinch ends, a zoom above maxScale or
 * below minScale animates back to that limit.
 */
package com.norletor.core.cloudnote.simplegallery.views;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final TouchImageView imageView;

	ScaleListener(TouchImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		imageView.setState(TouchState.ZOOM);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		TouchImageView.scaleImage(imageView, detector.getScaleFactor(),
				detector.getFocusX(), detector.getFocusY(), true);
		if (imageView.imageChangeListener != null) {
			imageView.imageChangeListener.onImageChanged();
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
		imageView.setState(TouchState.NONE);
		float targetZoom = imageView.currentZoom;
		boolean animateToZoomBoundary = false;

		// E.g. with maxScale 3, a pinch ending at 3.4 animates back to 3 around the view centre; a
		// zoom within the range stays as it is.
		if (imageView.currentZoom > imageView.maxScale) {
			targetZoom = imageView.maxScale;
			animateToZoomBoundary = true;

		} else if (imageView.currentZoom < imageView.minScale) {
			targetZoom = imageView.minScale;
			animateToZoomBoundary = true;
		}

		if (animateToZoomBoundary) {
			TouchImageView.compatPostOnAnimation(imageView,
					new ZoomAnimator(imageView, targetZoom,
							imageView.viewWidth / 2,
							imageView.viewHeight / 2, true));

		}
	}
}
