// Stand-in for DragSortListView (com.mobeta.android.dslv), written for this app.
// A ListView whose rows can be dragged to a new place. A drag starts on a row's drag handle
// (the view with the id given as drag_handle_id in XML, else the id named "drag_handle") or,
// when rows have no handle, by a long press anywhere on the row. A picture of the row follows
// the finger; on release the DropListener (or an adapter that is one) gets drop(from, to).
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final int mHandleId;
    private final Paint mPaint = new Paint();
    private final GestureDetector mLongPress;
    private DropListener mDropListener;
    private Bitmap mFloat;
    private View mHidden;
    private int mFrom = INVALID_POSITION;
    private float mTouchOffset, mFloatY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("drag_handle_id".equals(attrs.getAttributeName(i))) id = attrs.getAttributeResourceValue(i, 0);
        }
        if (id == 0) id = context.getResources().getIdentifier("drag_handle", "id", context.getPackageName());
        mHandleId = id;
        mPaint.setAlpha(200);
        mLongPress = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                View row = rowAt(position);
                if (row != null && (mHandleId == 0 || row.findViewById(mHandleId) == null)) {
                    startDrag(position, row, e.getY());
                }
            }
        });
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mDropListener == null && adapter instanceof DropListener) mDropListener = (DropListener) adapter;
    }

    private View rowAt(int position) {
        return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
    }

    private boolean onHandle(View row, float x, float y) {
        if (mHandleId == 0) return false;
        View handle = row.findViewById(mHandleId);
        if (handle == null || handle.getVisibility() != VISIBLE) return false;
        int[] h = new int[2], me = new int[2];
        handle.getLocationOnScreen(h);
        getLocationOnScreen(me);
        float sx = me[0] + x, sy = me[1] + y;
        return sx >= h[0] && sx < h[0] + handle.getWidth() && sy >= h[1] && sy < h[1] + handle.getHeight();
    }

    private void startDrag(int position, View row, float y) {
        if (row.getWidth() <= 0 || row.getHeight() <= 0) return;
        mFloat = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mFloat));
        mFrom = position;
        mTouchOffset = y - row.getTop();
        mFloatY = row.getTop();
        mHidden = row;
        row.setVisibility(INVISIBLE);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel); // the list stops its own scrolling and pressed state
        cancel.recycle();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View row = rowAt(position);
            if (row != null && onHandle(row, ev.getX(), ev.getY())) {
                startDrag(position, row, ev.getY());
                return true;
            }
        }
        return mFloat != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mFloat == null) {
            mLongPress.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mFloatY = Math.max(0, Math.min(getHeight() - mFloat.getHeight(), ev.getY() - mTouchOffset));
                int edge = mFloat.getHeight() / 2;
                if (ev.getY() < edge) smoothScrollBy(-edge / 2, 50);
                else if (ev.getY() > getHeight() - edge) smoothScrollBy(edge / 2, 50);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int to = targetPosition(ev);
                int from = mFrom;
                endDrag();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDropListener != null && to != INVALID_POSITION) {
                    mDropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                }
                break;
        }
        return true;
    }

    private int targetPosition(MotionEvent ev) {
        float centre = mFloatY + mFloat.getHeight() / 2f;
        int to = pointToPosition(getWidth() / 2, (int) centre);
        int first = getHeaderViewsCount(), last = getCount() - getFooterViewsCount() - 1;
        if (to == INVALID_POSITION) to = centre < getHeight() / 2f ? getFirstVisiblePosition() : getLastVisiblePosition();
        return Math.max(first, Math.min(last, to));
    }

    private void endDrag() {
        if (mHidden != null) mHidden.setVisibility(VISIBLE);
        mHidden = null;
        if (mFloat != null) mFloat.recycle();
        mFloat = null;
        mFrom = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFloat != null) canvas.drawBitmap(mFloat, 0, mFloatY, mPaint);
    }
}
