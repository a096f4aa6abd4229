// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), written for this app.
// A menu view lying behind a content view. Showing the menu slides the content to the right,
// leaving the behind offset of it on screen; the menu shows through dimmed by the fade degree
// until fully open, and a shadow drawable is drawn along the content's left edge. The content
// can be dragged from its left margin (or anywhere, in full-screen touch mode); while the menu
// is open a tap or drag on the content closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private final int mMarginWidth;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadow;
    private float mFadeDegree;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private float mOpen; // 0 = content showing, 1 = menu showing
    private float mTarget; // where mOpen is heading
    private ValueAnimator mAnimator;
    private float mDownX, mDownY, mDownOpen;
    private boolean mTracking, mDragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mAbove.setClickable(true);
        addView(mBehind);
        addView(mAbove);
        float dp = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (48 * dp);
        mBehindOffset = (int) (60 * dp);
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        mAbove.removeAllViews();
        mAbove.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        animateTo(0f, false);
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getContext().getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadow = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = Math.max(0f, Math.min(1f, degree));
        invalidate();
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public boolean isMenuShowing() {
        return mTarget >= 1f;
    }

    public void toggle() {
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    public void showMenu() {
        animateTo(1f, true);
    }

    public void showContent() {
        animateTo(0f, true);
    }

    private void animateTo(float target, boolean animate) {
        if (mAnimator != null) mAnimator.cancel();
        mTarget = target;
        if (!animate || getWidth() == 0) {
            setOpen(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOpen, target);
        mAnimator.setDuration((long) (250 * Math.max(0.2f, Math.abs(target - mOpen))));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpen((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private int range() {
        return Math.max(1, getWidth() - mBehindOffset);
    }

    private void setOpen(float open) {
        mOpen = Math.max(0f, Math.min(1f, open));
        mAbove.setTranslationX(mOpen * range());
        mBehind.setVisibility(mOpen > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
        mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
        mAbove.layout(0, 0, r - l, b - t);
        setOpen(mOpen);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mAbove) {
            int left = (int) mAbove.getTranslationX();
            if (left > 0 && mFadeDegree > 0) {
                mFadePaint.setColor((int) (mFadeDegree * (1f - mOpen) * 255) << 24);
                canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
            }
            if (left > 0 && mShadow != null && mShadowWidth > 0) {
                mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
                mShadow.draw(canvas);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mDownOpen = mOpen;
                mDragging = false;
                if (mOpen > 0f) {
                    mTracking = x >= mAbove.getTranslationX();
                    return mTracking; // the content is covered while the menu shows
                }
                mTracking = mTouchModeAbove == TOUCHMODE_FULLSCREEN
                        || (mTouchModeAbove == TOUCHMODE_MARGIN && x <= mMarginWidth);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mDragging && Math.abs(x - mDownX) > mTouchSlop && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
                    mDragging = true;
                }
                return mDragging;
            default:
                mTracking = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) return false;
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    if (mAnimator != null) mAnimator.cancel();
                    setOpen(mDownOpen + (x - mDownX) / range());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mDragging) {
                    mDragging = false;
                    float moved = x - mDownX;
                    if (moved > range() / 4f) showMenu();
                    else if (moved < -range() / 4f) showContent();
                    else animateTo(mDownOpen > 0.5f ? 1f : 0f, true);
                } else if (mOpen > 0f) {
                    showContent(); // tap on the uncovered content
                }
                return true;
        }
        return false;
    }
}
