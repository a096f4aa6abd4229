package com.norletor.core.cloudnote.simplegallery.views;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The scroller behind a fling of a {@link TouchImageView}.
 */
class CompatScroller {

	private final OverScroller overScroller;
	final TouchImageView imageView;

	CompatScroller(TouchImageView imageView, Context context) {
		this.imageView = imageView;
		this.overScroller = new OverScroller(context);
	}

	void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	void forceFinished(boolean finished) {
		overScroller.forceFinished(finished);
	}

	boolean isFinished() {
		return overScroller.isFinished();
	}

	boolean computeScrollOffset() {
		return overScroller.computeScrollOffset();
	}

	int getCurrX() {
		return overScroller.getCurrX();
	}

	int getCurrY() {
		return overScroller.getCurrY();
	}
}
