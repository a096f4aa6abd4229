/*
 * Groups a zoom factor, an x and y translation and a scale type with the TouchImageView they
 * belong to; only the view is fixed.
 */
package com.norletor.core.cloudnote.simplegallery.views;

import android.widget.ImageView;

class ZoomState {

	public float zoom;

	public float transX;

	public float transY;

	public ImageView.ScaleType scaleType;

	final TouchImageView imageView;

	/**
	 * The x and y arguments are stored as transX and transY, and no argument is checked or
	 * clamped.
	 */
	public ZoomState(TouchImageView imageView, float zoom, float x, float y,
			ImageView.ScaleType scaleType) {
		this.imageView = imageView;
		this.zoom = zoom;
		transX = x;
		transY = y;
		this.scaleType = scaleType;
	}

}
