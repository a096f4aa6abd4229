package com.daimajia.swipe;

import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drag callback for SwipeLayout. Both clamp methods keep each view's position within a band that
 * depends on swipeLayout.dragEdge and swipeLayout.showMode, measured from the layout's padding.
 */
class DragHelperCallback extends ViewDragHelper.Callback {

    final SwipeLayout swipeLayout;

    DragHelperCallback(final SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override
    public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
        // The surface may move only along the axis of swipeLayout.dragEdge, between paddingLeft and
        // paddingLeft ± dragDistance. With padding 0 and dragDistance 200 in Left mode, -10 becomes 0
        // and 250 becomes 200.
        if (child == swipeLayout.getSurfaceView()) {
            switch (swipeLayout.dragEdge) {
                case Top:
                case Bottom:
                    return swipeLayout.getPaddingLeft();
                case Left:
                    if (left < swipeLayout.getPaddingLeft())
                        return swipeLayout.getPaddingLeft();
                    if (left > swipeLayout.getPaddingLeft() + swipeLayout.dragDistance)
                        return swipeLayout.getPaddingLeft() + swipeLayout.dragDistance;
                    // Values inside the band fall through to the final return unchanged.
                    break;
                case Right:
                    if (left > swipeLayout.getPaddingLeft())
                        return swipeLayout.getPaddingLeft();
                    // No break is needed: Right is the last case, so control reaches the final
                    // return.
                    if (left < swipeLayout.getPaddingLeft() - swipeLayout.dragDistance)
                        return swipeLayout.getPaddingLeft() - swipeLayout.dragDistance;
            }
        } else if (child == swipeLayout.getBottomView()) {
            switch (swipeLayout.dragEdge) {
                case Top:
                case Bottom:
                    return swipeLayout.getPaddingLeft();
                case Left:
                    // In PullOut the bottom view cannot pass paddingLeft toward the right. Any
                    // other show mode leaves left unchanged.
                    if (swipeLayout.showMode == ShowMode.PullOut && left > swipeLayout.getPaddingLeft()) {
                        return swipeLayout.getPaddingLeft();
                    }
                    break;
                case Right:
                    // The bottom view's left stays at or beyond measuredWidth - dragDistance. With
                    // width 1000 and dragDistance 200, 700 becomes 800.
                    if (swipeLayout.showMode == ShowMode.PullOut && left < swipeLayout.getMeasuredWidth() - swipeLayout.dragDistance) {
                        return swipeLayout.getMeasuredWidth() - swipeLayout.dragDistance;
                    }
            }
        }
        return left;
    }

    @Override
    public int clampViewPositionVertical(final View child, final int top, final int dy) {
        if (child == swipeLayout.getSurfaceView()) {
            switch (swipeLayout.dragEdge) {
                case Top:
                    if (top < swipeLayout.getPaddingTop())
                        return swipeLayout.getPaddingTop();
                    if (top > swipeLayout.getPaddingTop() + swipeLayout.dragDistance)
                        return swipeLayout.getPaddingTop() + swipeLayout.dragDistance;
                    break;
                case Bottom:
                    if (top < swipeLayout.getPaddingTop() - swipeLayout.dragDistance)
                        return swipeLayout.getPaddingTop() - swipeLayout.dragDistance;
                    if (top > swipeLayout.getPaddingTop())
                        return swipeLayout.getPaddingTop();
                    break;
                case Left:
                case Right:
                    return swipeLayout.getPaddingTop();
            }
        } else {
            switch (swipeLayout.dragEdge) {
                case Top:
                    if (swipeLayout.showMode == ShowMode.PullOut) {
                        if (top > swipeLayout.getPaddingTop())
                            return swipeLayout.getPaddingTop();
                    } else {
                        // In LayDown the limit is tested on where the surface would land, because
                        // onViewPositionChanged moves the surface by dy instead.
                        if (swipeLayout.getSurfaceView().getTop() + dy < swipeLayout.getPaddingTop())
                            return swipeLayout.getPaddingTop();
                        if (swipeLayout.getSurfaceView().getTop() + dy > swipeLayout.getPaddingTop() + swipeLayout.dragDistance)
                            return (swipeLayout.getPaddingTop() + swipeLayout.dragDistance);
                    }
                    break;
                case Bottom:
                    if (swipeLayout.showMode == ShowMode.PullOut) {
                        if (top < swipeLayout.getMeasuredHeight() - swipeLayout.dragDistance)
                            return swipeLayout.getMeasuredHeight() - swipeLayout.dragDistance;
                    } else {
                        // Bottom mode uses inclusive bounds here, while Top mode uses strict ones.
                        if (swipeLayout.getSurfaceView().getTop() + dy >= swipeLayout.getPaddingTop())
                            return swipeLayout.getPaddingTop();
                        if (swipeLayout.getSurfaceView().getTop() + dy <= swipeLayout.getPaddingTop() - swipeLayout.dragDistance)
                            return swipeLayout.getPaddingTop() - swipeLayout.dragDistance;
                    }
                    break;
                case Right:
                case Left:
                    return swipeLayout.getPaddingTop();
            }
        }
        return top;
    }

    /**
     * A range above zero lets ViewDragHelper capture on this axis. If dragDistance is 0, the views
     * are not dragged past the touch slop.
     */
    @Override
    public int getViewHorizontalDragRange(View child) {
        return swipeLayout.dragDistance;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return swipeLayout.dragDistance;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        // Read before this method moves the surface itself. If the surface is the dragged view,
        // ViewDragHelper has already offset it.
        int evLeft = swipeLayout.getSurfaceView().getLeft(),
                evRight = swipeLayout.getSurfaceView().getRight(),
                evTop = swipeLayout.getSurfaceView().getTop(),
                evBottom = swipeLayout.getSurfaceView().getBottom();
        if (changedView == swipeLayout.getSurfaceView()) {
            // In PullOut the bottom view follows the surface by the same delta along the drag
            // axis.
            if (swipeLayout.showMode == ShowMode.PullOut) {
                if (swipeLayout.dragEdge == DragEdge.Left || swipeLayout.dragEdge == DragEdge.Right) {
                    swipeLayout.getBottomView().offsetLeftAndRight(dx);
                } else {
                    swipeLayout.getBottomView().offsetTopAndBottom(dy);
                }
            }
        } else if (changedView == swipeLayout.getBottomView()) {
            if (swipeLayout.showMode == ShowMode.PullOut) {
                // Both deltas are applied. The vertical clamp pins the off-axis coordinate, so one
                // of them stays 0.
                swipeLayout.getSurfaceView().offsetLeftAndRight(dx);
                swipeLayout.getSurfaceView().offsetTopAndBottom(dy);
            } else {
                // In LayDown the bottom view is put back in place, and the drag delta moves the
                // surface instead.
                Rect rect = SwipeLayout.computeBottomLayDown(swipeLayout, swipeLayout.dragEdge);
                swipeLayout.getBottomView().layout(rect.left, rect.top, rect.right, rect.bottom);
                int newLeft = swipeLayout.getSurfaceView().getLeft() + dx, newTop = swipeLayout.getSurfaceView().getTop() + dy;
                // Keeps the surface from crossing the padding edge toward the side opposite
                // swipeLayout.dragEdge.
                if (swipeLayout.dragEdge == DragEdge.Left && newLeft < swipeLayout.getPaddingLeft())
                    newLeft = swipeLayout.getPaddingLeft();
                else if (swipeLayout.dragEdge == DragEdge.Right && newLeft > swipeLayout.getPaddingLeft())
                    newLeft = swipeLayout.getPaddingLeft();
                else if (swipeLayout.dragEdge == DragEdge.Top && newTop < swipeLayout.getPaddingTop())
                    newTop = swipeLayout.getPaddingTop();
                else if (swipeLayout.dragEdge == DragEdge.Bottom && newTop > swipeLayout.getPaddingTop())
                    newTop = swipeLayout.getPaddingTop();
                // The surface takes the full measured size of the layout.
                swipeLayout.getSurfaceView().layout(newLeft, newTop, newLeft + swipeLayout.getMeasuredWidth(), newTop + swipeLayout.getMeasuredHeight());
            }
        }

        // Runs after both views are positioned, and gets the surface bounds read at entry.
        swipeLayout.dispatchRevealEvent(evLeft, evTop, evRight, evBottom);
        swipeLayout.dispatchSwipeEvent(evLeft, evTop, dx, dy);
        swipeLayout.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // Listeners are called before any settle step, with the raw release velocities.
        for (SwipeListener listener : swipeLayout.swipeListeners) {
            listener.onHandRelease(swipeLayout, xvel, yvel);
        }
        if (releasedChild == swipeLayout.getSurfaceView()) {
            SwipeLayout.processSurfaceRelease(swipeLayout, xvel, yvel);
        } else if (releasedChild == swipeLayout.getBottomView()) {
            // Show modes other than PullOut and LayDown do nothing on release of the bottom view.
            if (swipeLayout.getShowMode() == ShowMode.PullOut) {
                SwipeLayout.processBottomPullOutRelease(swipeLayout, xvel, yvel);
            } else if (swipeLayout.getShowMode() == ShowMode.LayDown) {
                swipeLayout.processBottomLayDownMode(xvel, yvel);
            }
        }
        swipeLayout.invalidate();
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == swipeLayout.getSurfaceView() ||
                child == swipeLayout.getBottomView();
    }
}
