package com.daimajia.swipe;

/**
 * Gets the layout and a flag set by double-tap handling in SwipeGestureListener.
 */
public interface OnDoubleClickListener {
    void onDoubleClick(SwipeLayout layout, boolean isSurface);
}
