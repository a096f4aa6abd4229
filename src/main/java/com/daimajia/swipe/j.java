package com.daimajia.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

class j extends GestureDetector.SimpleOnGestureListener {
    final SwipeLayout a;

    j(SwipeLayout swipeLayout) {
        this.a = swipeLayout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down makes the detector keep reporting the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Without a.i the tap is handled at once. With a.i it waits for onSingleTapConfirmed, so a
        // double tap does not also count as a single tap.
        if (a.i == null)
            SwipeLayout.access$2500(a, e);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (a.i != null) {
            SwipeLayout.access$2500(a, e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (a.i != null) {
            ViewGroup bottom = a.getBottomView();
            ViewGroup surface = a.getSurfaceView();
            // The bounds are strict, so a tap exactly on an edge counts as outside and passes
            // true.
            if (e.getX() > bottom.getLeft() && e.getX() < bottom.getRight()
            && e.getY() > bottom.getTop() && e.getY() < bottom.getBottom()) {
                a.i.a(a, bottom == surface);
            } else {
                a.i.a(a, true);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        a.performLongClick();
    }
}
