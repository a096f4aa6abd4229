package com.daimajia.swipe;

/**
 * Hears the release of a drag on a SwipeLayout, with the release velocities.
 */
public interface SwipeListener {
    void onHandRelease(SwipeLayout layout, float xvel, float yvel);
}
