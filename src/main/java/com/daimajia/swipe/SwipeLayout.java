package com.daimajia.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal layout with exactly two ViewGroup children: child 0 is the bottom view (the
 * actions), child 1 the surface (the row content). Dragging the surface from the drag edge reveals
 * the bottom view by its measured size; on release it settles open or closed. Dragging is done by
 * ViewDragHelper with callback DragHelperCallback; taps, double taps and long presses by
 * GestureDetector with listener SwipeGestureListener. A tap on a closed row performs the item click
 * of the enclosing AdapterView; a tap on an open row closes it.
 */
public class SwipeLayout extends FrameLayout {

    /** Open, closed or in between. */
    public enum Status {
        Middle, Open, Close
    }

    private final ViewDragHelper dragHelper;
    private final GestureDetector gestureDetector;

    /** Drag distance: the size of the bottom view along the drag axis. */
    int dragDistance;
    /** Drag edge. */
    DragEdge dragEdge = DragEdge.Right;
    /** Show mode. */
    ShowMode showMode = ShowMode.PullOut;
    /** Release listeners. */
    List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    /** Double-tap listener, null when none. */
    OnDoubleClickListener doubleClickListener;

    private boolean swipeEnabled = true;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragHelperCallback(this));
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public int getDragDistance() {
        return dragDistance;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public ViewGroup getSurfaceView() {
        return (ViewGroup) getChildAt(1);
    }

    public ViewGroup getBottomView() {
        return (ViewGroup) getChildAt(0);
    }

    /**
     * Status read from where the surface is.
     */
    public Status getOpenStatus() {
        int surfaceLeft = getSurfaceView().getLeft();
        int surfaceTop = getSurfaceView().getTop();
        if (surfaceLeft == getPaddingLeft() && surfaceTop == getPaddingTop()) {
            return Status.Close;
        }
        if (surfaceLeft == getPaddingLeft() - dragDistance || surfaceLeft == getPaddingLeft() + dragDistance
                || surfaceTop == getPaddingTop() - dragDistance || surfaceTop == getPaddingTop() + dragDistance) {
            return Status.Open;
        }
        return Status.Middle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            return;
        }
        if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
            dragDistance = getBottomView().getMeasuredWidth();
        } else {
            dragDistance = getBottomView().getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2) {
            throw new IllegalStateException("SwipeLayout needs 2 children");
        }
        if (!(getChildAt(0) instanceof ViewGroup) || !(getChildAt(1) instanceof ViewGroup)) {
            throw new IllegalArgumentException("The 2 children in SwipeLayout must be ViewGroups");
        }
        Rect surface = computeSurfaceLayoutArea(false);
        getSurfaceView().layout(surface.left, surface.top, surface.right, surface.bottom);
        Rect bottom = computeBottomLayoutAreaViaSurface(showMode, surface);
        getBottomView().layout(bottom.left, bottom.top, bottom.right, bottom.bottom);
        bringChildToFront(getSurfaceView());
        safeBottomView();
    }

    /**
     * Area of the surface when open or closed.
     */
    private Rect computeSurfaceLayoutArea(boolean open) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (open) {
            if (dragEdge == DragEdge.Left) {
                left = getPaddingLeft() + dragDistance;
            } else if (dragEdge == DragEdge.Right) {
                left = getPaddingLeft() - dragDistance;
            } else if (dragEdge == DragEdge.Top) {
                top = getPaddingTop() + dragDistance;
            } else {
                top = getPaddingTop() - dragDistance;
            }
        }
        return new Rect(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
    }

    /**
     * Area of the bottom view for a surface area.
     */
    private Rect computeBottomLayoutAreaViaSurface(ShowMode mode, Rect surfaceArea) {
        int bl = surfaceArea.left;
        int bt = surfaceArea.top;
        int br = surfaceArea.right;
        int bb = surfaceArea.bottom;
        if (mode == ShowMode.PullOut) {
            if (dragEdge == DragEdge.Left) {
                bl = surfaceArea.left - dragDistance;
            } else if (dragEdge == DragEdge.Right) {
                bl = surfaceArea.right;
            } else if (dragEdge == DragEdge.Top) {
                bt = surfaceArea.top - dragDistance;
            } else {
                bt = surfaceArea.bottom;
            }
            if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
                bb = surfaceArea.bottom;
                br = bl + getBottomView().getMeasuredWidth();
            } else {
                bb = bt + getBottomView().getMeasuredHeight();
                br = surfaceArea.right;
            }
        } else {
            if (dragEdge == DragEdge.Left) {
                br = bl + dragDistance;
            } else if (dragEdge == DragEdge.Right) {
                bl = br - dragDistance;
            } else if (dragEdge == DragEdge.Top) {
                bb = bt + dragDistance;
            } else {
                bt = bb - dragDistance;
            }
        }
        return new Rect(bl, bt, br, bb);
    }

    /**
     * Fixed area of the bottom view in LayDown mode for the drag edge.
     */
    static Rect computeBottomLayDown(SwipeLayout layout, DragEdge dragEdge) {
        int bl = layout.getPaddingLeft();
        int bt = layout.getPaddingTop();
        int br;
        int bb;
        if (dragEdge == DragEdge.Right) {
            bl = layout.getMeasuredWidth() - layout.dragDistance;
        } else if (dragEdge == DragEdge.Bottom) {
            bt = layout.getMeasuredHeight() - layout.dragDistance;
        }
        if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
            br = bl + layout.dragDistance;
            bb = bt + layout.getMeasuredHeight();
        } else {
            br = bl + layout.getMeasuredWidth();
            bb = bt + layout.dragDistance;
        }
        return new Rect(bl, bt, br, bb);
    }

    /**
     * Where the surface goes on release: toward open when flung toward open, toward closed when
     * flung back; without velocity, open when more than half revealed.
     */
    private Rect settleTarget(float xvel, float yvel) {
        boolean open;
        if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
            if (xvel == 0) {
                open = Math.abs(getSurfaceView().getLeft() - getPaddingLeft()) > dragDistance / 2;
            } else {
                open = (dragEdge == DragEdge.Right) == (xvel < 0);
            }
        } else {
            if (yvel == 0) {
                open = Math.abs(getSurfaceView().getTop() - getPaddingTop()) > dragDistance / 2;
            } else {
                open = (dragEdge == DragEdge.Top) == (yvel > 0);
            }
        }
        return computeSurfaceLayoutArea(open);
    }

    /**
     * Release of the surface.
     */
    static void processSurfaceRelease(SwipeLayout layout, float xvel, float yvel) {
        Rect target = layout.settleTarget(xvel, yvel);
        layout.dragHelper.smoothSlideViewTo(layout.getSurfaceView(), target.left, target.top);
        layout.invalidate();
    }

    /**
     * Release of the bottom view in PullOut mode: it settles where it belongs next to the surface.
     */
    static void processBottomPullOutRelease(SwipeLayout layout, float xvel, float yvel) {
        Rect target = layout.computeBottomLayoutAreaViaSurface(ShowMode.PullOut,
                layout.settleTarget(xvel, yvel));
        layout.dragHelper.smoothSlideViewTo(layout.getBottomView(), target.left, target.top);
        layout.invalidate();
    }

    /**
     * Release of the bottom view in LayDown mode: the surface settles.
     */
    void processBottomLayDownMode(float xvel, float yvel) {
        Rect target = settleTarget(xvel, yvel);
        dragHelper.smoothSlideViewTo(getSurfaceView(), target.left, target.top);
        invalidate();
    }

    /**
     * A single tap: closes an open row, or performs the item click of the enclosing AdapterView
     * when the row is closed.
     */
    static void handleSingleTap(SwipeLayout layout, MotionEvent event) {
        if (layout.getOpenStatus() != Status.Close) {
            layout.close();
            return;
        }
        ViewParent parent = layout.getParent();
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            AdapterView view = (AdapterView) parent;
            View item = layout;
            while (item.getParent() != view) {
                item = (View) item.getParent();
            }
            int position = view.getPositionForView(item);
            if (position != AdapterView.INVALID_POSITION) {
                view.performItemClick(item, position, view.getItemIdAtPosition(position));
            }
        } else {
            layout.performClick();
        }
    }

    /**
     * Called while dragging: once the row has moved, the parent (a list) must not take the gesture
     * over.
     */
    void dispatchSwipeEvent(int surfaceLeft, int surfaceTop, int dx, int dy) {
        if (getOpenStatus() != Status.Close && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Called while dragging with the surface bounds before the move: keeps the bottom view
     * visible only while something of it can be seen.
     */
    void dispatchRevealEvent(int surfaceLeft, int surfaceTop, int surfaceRight, int surfaceBottom) {
        safeBottomView();
    }

    private void safeBottomView() {
        if (getChildCount() < 2) {
            return;
        }
        if (getOpenStatus() == Status.Close) {
            if (getBottomView().getVisibility() != INVISIBLE) {
                getBottomView().setVisibility(INVISIBLE);
            }
        } else if (getBottomView().getVisibility() != VISIBLE) {
            getBottomView().setVisibility(VISIBLE);
        }
    }

    public void open() {
        Rect target = computeSurfaceLayoutArea(true);
        dragHelper.smoothSlideViewTo(getSurfaceView(), target.left, target.top);
        invalidate();
    }

    public void close() {
        dragHelper.smoothSlideViewTo(getSurfaceView(), getPaddingLeft(), getPaddingTop());
        invalidate();
    }

    public void toggle() {
        if (getOpenStatus() == Status.Open) {
            close();
        } else if (getOpenStatus() == Status.Close) {
            open();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            safeBottomView();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
