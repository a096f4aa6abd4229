package com.daimajia.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeLayout swipeLayout;

    SwipeGestureListener(SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down makes the detector keep reporting the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Without swipeLayout.doubleClickListener the tap is handled at once. With it the tap waits
        // for onSingleTapConfirmed, so a double tap does not also count as a single tap.
        if (swipeLayout.doubleClickListener == null)
            SwipeLayout.handleSingleTap(swipeLayout, e);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (swipeLayout.doubleClickListener != null) {
            SwipeLayout.handleSingleTap(swipeLayout, e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (swipeLayout.doubleClickListener != null) {
            ViewGroup bottom = swipeLayout.getBottomView();
            ViewGroup surface = swipeLayout.getSurfaceView();
            // The bounds are strict, so a tap exactly on an edge counts as outside and passes
            // true.
            if (e.getX() > bottom.getLeft() && e.getX() < bottom.getRight()
            && e.getY() > bottom.getTop() && e.getY() < bottom.getBottom()) {
                swipeLayout.doubleClickListener.onDoubleClick(swipeLayout, bottom == surface);
            } else {
                swipeLayout.doubleClickListener.onDoubleClick(swipeLayout, true);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        swipeLayout.performLongClick();
    }
}
