// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written for this app.
// A vertical LinearLayout holding one refreshable view. Dragging past the top (or the bottom) of
// the view shows a pull indicator; releasing it past a threshold starts a refresh and calls the
// listener. setRefreshing() only shows the refreshing state; onRefreshComplete() hides it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Old names kept by the library as aliases. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }

        static Mode parse(String value) {
            if (value == null) return PULL_FROM_START;
            String v = value.trim();
            try {
                int bits = v.startsWith("0x") ? Integer.parseInt(v.substring(2), 16) : Integer.parseInt(v);
                switch (bits) {
                    case 0: return DISABLED;
                    case 2: return PULL_FROM_END;
                    case 3: return BOTH;
                    case 4: return MANUAL_REFRESH_ONLY;
                    default: return PULL_FROM_START;
                }
            } catch (NumberFormatException e) {
                if (v.equalsIgnoreCase("both")) return BOTH;
                if (v.equalsIgnoreCase("disabled")) return DISABLED;
                if (v.equalsIgnoreCase("manualOnly")) return MANUAL_REFRESH_ONLY;
                if (v.equalsIgnoreCase("pullFromEnd") || v.equalsIgnoreCase("pullUpFromBottom")) return PULL_FROM_END;
                return PULL_FROM_START;
            }
        }
    }

    public enum AnimationStyle { ROTATE, FLIP }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private Mode mMode;
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialX, mInitialY;
    private int mTouchSlop;
    private int mThreshold;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;

    public PullToRefreshBase(Context context) {
        this(context, null, null, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, null, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (mode == null) {
            String fromXml = null;
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) fromXml = attrs.getAttributeValue(i);
            }
            mode = Mode.parse(fromXml);
        }
        mMode = mode;
        mCurrentMode = mode.permitsPullFromEnd() && !mode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
    }

    /** Creates the inner view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the inner view is scrolled to its very start, so a downward drag means "pull". */
    protected abstract boolean isReadyForPullStart();

    /** True when the inner view is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows the pull indicator at the start or end, pulled by {@code distance} pixels. */
    protected abstract void showPull(boolean fromStart, int distance, boolean releaseToRefresh);

    /** Shows the refreshing indicator at the start or end. */
    protected abstract void showRefreshing(boolean fromStart);

    /** Hides all indicators. */
    protected abstract void hideIndicators();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode == null) mode = Mode.PULL_FROM_START;
        mMode = mode;
        if (!mRefreshing) {
            mCurrentMode = mode.permitsPullFromEnd() && !mode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final boolean isPullToRefreshEnabled() {
        return mMode.permitsPullFromStart() || mMode.permitsPullFromEnd();
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    /** Shows the refreshing state at the start without calling the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (mRefreshing) return;
        mRefreshing = true;
        mCurrentMode = Mode.PULL_FROM_START;
        showRefreshing(true);
    }

    /** Ends the refresh and hides the indicator. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mBeingDragged = false;
        hideIndicators();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) startDragIfPulling(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    private void startDragIfPulling(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) return;
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mBeingDragged = true;
        }
        if (mBeingDragged) mInitialY = ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled() || mRefreshing) {
            return false;
        }
        boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulling(ev);
                    return mBeingDragged;
                }
                showPull(fromStart, pullDistance(ev), pullDistance(ev) >= mThreshold);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) return false;
                mBeingDragged = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= mThreshold
                        && (mListener != null || mListener2 != null)) {
                    mRefreshing = true;
                    showRefreshing(fromStart);
                    callRefreshListener(fromStart);
                } else {
                    hideIndicators();
                }
                return true;
        }
        return false;
    }

    private int pullDistance(MotionEvent ev) {
        float d = mCurrentMode == Mode.PULL_FROM_START ? ev.getY() - mInitialY : mInitialY - ev.getY();
        return Math.max(0, Math.round(d / 2f));
    }

    private void callRefreshListener(boolean fromStart) {
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (fromStart) mListener2.onPullDownToRefresh(this);
            else mListener2.onPullUpToRefresh(this);
        }
    }
}
