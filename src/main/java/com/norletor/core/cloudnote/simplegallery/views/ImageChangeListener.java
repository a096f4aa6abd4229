/*
 * Callback run whenever a touch, pinch, fling or zoom animation changes the image.
 */
package com.norletor.core.cloudnote.simplegallery.views;

public interface ImageChangeListener {
	 public void onImageChanged();
}
