/*
 * Gesture modes of TouchImageView that decide which listener may move the image.
 */
package com.norletor.core.cloudnote.simplegallery.views;

enum TouchState {
	NONE,
	DRAG,
	ZOOM,
	FLING,
	ANIMATE_ZOOM
}
