package com.daimajia.swipe;

import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import java.util.List;

/**
 * Drag callback for SwipeLayout. Both clamp methods keep each view's position within a band that
 * depends on a.c and a.d_3, measured from the layout's padding.
 */
class a extends ViewDragHelper.Callback {

    final SwipeLayout a;

    a(final SwipeLayout swipeLayout) {
        this.a = swipeLayout;
    }

    @Override
    public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
        // The surface may move only along the axis of a.c, between paddingLeft and paddingLeft ±
        // b_3. With padding 0 and b_3 200 in Left mode, -10 becomes 0 and 250 becomes 200.
        if (child == a.getSurfaceView()) {
            switch (a.c) {
                case Top:
                case Bottom:
                    return a.getPaddingLeft();
                case Left:
                    if (left < a.getPaddingLeft())
                        return a.getPaddingLeft();
                    if (left > a.getPaddingLeft() + a.b_3)
                        return a.getPaddingLeft() + a.b_3;
                    // Values inside the band fall through to the final return unchanged.
                    break;
                case Right:
                    if (left > a.getPaddingLeft())
                        return a.getPaddingLeft();
                    // No break is needed: Right is the last case, so control reaches the final
                    // return.
                    if (left < a.getPaddingLeft() - a.b_3)
                        return a.getPaddingLeft() - a.b_3;
            }
        } else if (child == a.getBottomView()) {
            switch (a.c) {
                case Top:
                case Bottom:
                    return a.getPaddingLeft();
                case Left:
                    // In PullOut the bottom view cannot pass paddingLeft toward the right. Any
                    // other show mode leaves left unchanged.
                    if (a.d_3 == g.PullOut && left > a.getPaddingLeft()) {
                        return a.getPaddingLeft();
                    }
                    break;
                case Right:
                    // The bottom view's left stays at or beyond measuredWidth - b_3. With width
                    // 1000 and b_3 200, 700 becomes 800.
                    if (a.d_3 == g.PullOut && left < a.getMeasuredWidth() - a.b_3) {
                        return a.getMeasuredWidth() - a.b_3;
                    }
            }
        }
        return left;
    }

    @Override
    public int clampViewPositionVertical(final View child, final int top, final int dy) {
        if (child == a.getSurfaceView()) {
            switch (a.c) {
                case Top:
                    if (top < a.getPaddingTop())
                        return a.getPaddingTop();
                    if (top > a.getPaddingTop() + a.b_3)
                        return a.getPaddingTop() + a.b_3;
                    break;
                case Bottom:
                    if (top < a.getPaddingTop() - a.b_3)
                        return a.getPaddingTop() - a.b_3;
                    if (top > a.getPaddingTop())
                        return a.getPaddingTop();
                    break;
                case Left:
                case Right:
                    return a.getPaddingTop();
            }
        } else {
            switch (a.c) {
                case Top:
                    if (a.d_3 == g.PullOut) {
                        if (top > a.getPaddingTop())
                            return a.getPaddingTop();
                    } else {
                        // In LayDown the limit is tested on where the surface would land, because
                        // onViewPositionChanged moves the surface by dy instead.
                        if (a.getSurfaceView().getTop() + dy < a.getPaddingTop())
                            return a.getPaddingTop();
                        if (a.getSurfaceView().getTop() + dy > a.getPaddingTop() + a.b_3)
                            return (a.getPaddingTop() + a.b_3);
                    }
                    break;
                case Bottom:
                    if (a.d_3 == g.PullOut) {
                        if (top < a.getMeasuredHeight() - a.b_3)
                            return a.getMeasuredHeight() - a.b_3;
                    } else {
                        // Bottom mode uses inclusive bounds here, while Top mode uses strict ones.
                        if (a.getSurfaceView().getTop() + dy >= a.getPaddingTop())
                            return a.getPaddingTop();
                        if (a.getSurfaceView().getTop() + dy <= a.getPaddingTop() - a.b_3)
                            return a.getPaddingTop() - a.b_3;
                    }
                    break;
                case Right:
                case Left:
                    return a.getPaddingTop();
            }
        }
        return top;
    }

    /**
     * A range above zero lets ViewDragHelper capture on this axis. If b_3 is 0, the views are not
     * dragged past the touch slop.
     */
    @Override
    public int getViewHorizontalDragRange(View child) {
        return a.b_3;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return a.b_3;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        // Read before this method moves the surface itself. If the surface is the dragged view,
        // ViewDragHelper has already offset it.
        int evLeft = a.getSurfaceView().getLeft(),
                evRight = a.getSurfaceView().getRight(),
                evTop = a.getSurfaceView().getTop(),
                evBottom = a.getSurfaceView().getBottom();
        if (changedView == a.getSurfaceView()) {
            // In PullOut the bottom view follows the surface by the same delta along the drag
            // axis.
            if (a.d_3 == g.PullOut) {
                if (a.c == d.Left || a.c == d.Right) {
                    a.getBottomView().offsetLeftAndRight(dx);
                } else {
                    a.getBottomView().offsetTopAndBottom(dy);
                }
            }
        } else if (changedView == a.getBottomView()) {
            if (a.d_3 == g.PullOut) {
                // Both deltas are applied. The vertical clamp pins the off-axis coordinate, so one
                // of them stays 0.
                a.getSurfaceView().offsetLeftAndRight(dx);
                a.getSurfaceView().offsetTopAndBottom(dy);
            } else {
                // In LayDown the bottom view is put back in place, and the drag delta moves the
                // surface instead.
                Rect rect = SwipeLayout.access$2200(a, a.c);
                a.getBottomView().layout(rect.left, rect.top, rect.right, rect.bottom);
                int newLeft = a.getSurfaceView().getLeft() + dx, newTop = a.getSurfaceView().getTop() + dy;
                // Keeps the surface from crossing the padding edge toward the side opposite a.c.
                if (a.c == d.Left && newLeft < a.getPaddingLeft())
                    newLeft = a.getPaddingLeft();
                else if (a.c == d.Right && newLeft > a.getPaddingLeft())
                    newLeft = a.getPaddingLeft();
                else if (a.c == d.Top && newTop < a.getPaddingTop())
                    newTop = a.getPaddingTop();
                else if (a.c == d.Bottom && newTop > a.getPaddingTop())
                    newTop = a.getPaddingTop();
                // The surface takes the full measured size of the layout.
                a.getSurfaceView().layout(newLeft, newTop, newLeft + a.getMeasuredWidth(), newTop + a.getMeasuredHeight());
            }
        }

        // Runs after both views are positioned, and gets the surface bounds read at entry.
        a.b(evLeft, evTop, evRight, evBottom);
        a.a(evLeft, evTop, dx, dy);
        a.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // Listeners are called before any settle step, with the raw release velocities.
        for (k listener : (List<k>) a.e) {
            listener.a(a, xvel, yvel);
        }
        if (releasedChild == a.getSurfaceView()) {
            SwipeLayout.access$2400(a, xvel, yvel);
        } else if (releasedChild == a.getBottomView()) {
            // Show modes other than PullOut and LayDown do nothing on release of the bottom view.
            if (a.getShowMode() == g.PullOut) {
                SwipeLayout.access$2700(a, xvel, yvel);
            } else if (a.getShowMode() == g.LayDown) {
                a.c(xvel, yvel);
            }
        }
        a.invalidate();
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == a.getSurfaceView() ||
                child == a.getBottomView();
    }
}
