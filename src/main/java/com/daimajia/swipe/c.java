package com.daimajia.swipe;

/**
 * Gets the layout and a flag set by double-tap handling in j.
 */
public interface c {
    void a(SwipeLayout layout, boolean isSurface);
}
