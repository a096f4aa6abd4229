// Stand-in for ArcMenu (com.capricorn), written for this app.
// A round control button with items that fan out on a half circle above it. Tapping the
// control opens or closes the items; tapping an item calls its listener and closes the menu.
// MenuListener hears the start and end of each opening and closing.
package com.capricorn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ArcMenu extends ViewGroup {

    public interface MenuListener {
        void startShow();

        void startClose();

        void endShow();

        void endClose();
    }

    private final ControlView mControl;
    private final List<View> mItems = new ArrayList<View>();
    private final int mChildSize;
    private final int mPadding;
    private boolean mExpanded;
    private float mProgress; // 0 = closed, 1 = open
    private ValueAnimator mAnimator;
    private MenuListener mListener;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        mChildSize = (int) (48 * dp);
        mPadding = (int) (8 * dp);
        mControl = new ControlView(context);
        mControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) closeItem();
                else showItem(false);
            }
        });
        addView(mControl);
    }

    /** Height of the control button in pixels. */
    public int getControlH() {
        return mControl.getMeasuredHeight() > 0 ? mControl.getMeasuredHeight() : controlSize();
    }

    public void addItem(View item, final OnClickListener listener) {
        mItems.add(item);
        item.setVisibility(mProgress > 0 ? VISIBLE : INVISIBLE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                closeItem();
            }
        });
        addView(item, 0); // items under the control button
        requestLayout();
    }

    public void setCloseListener(MenuListener listener) {
        mListener = listener;
    }

    /** Opens the items; {@code immediately} skips the animation. */
    public void showItem(boolean immediately) {
        if (mExpanded) return;
        mExpanded = true;
        run(1f, immediately);
    }

    /** Closes the items with the animation. */
    public void closeItem() {
        if (!mExpanded) return;
        mExpanded = false;
        run(0f, false);
    }

    private void run(final float target, boolean immediately) {
        if (mAnimator != null) mAnimator.cancel();
        final boolean opening = target > 0f;
        if (mListener != null) {
            if (opening) mListener.startShow();
            else mListener.startClose();
        }
        mControl.animate().rotation(opening ? 45f : 0f).setDuration(immediately ? 0 : 250).start();
        if (immediately) {
            apply(target);
            finish(opening);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(300);
        if (opening) mAnimator.setInterpolator(new OvershootInterpolator(1.2f));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) return;
                apply(target);
                finish(opening);
            }
        });
        mAnimator.start();
    }

    private void finish(boolean opened) {
        if (mListener == null) return;
        if (opened) mListener.endShow();
        else mListener.endClose();
    }

    /** Moves every item between the control's centre (0) and its place on the arc (1). */
    private void apply(float progress) {
        mProgress = progress;
        float cx = mControl.getLeft() + mControl.getWidth() / 2f;
        float cy = mControl.getTop() + mControl.getHeight() / 2f;
        for (View item : mItems) {
            float ix = item.getLeft() + item.getWidth() / 2f;
            float iy = item.getTop() + item.getHeight() / 2f;
            item.setTranslationX((cx - ix) * (1f - progress));
            item.setTranslationY((cy - iy) * (1f - progress));
            item.setAlpha(Math.max(0f, Math.min(1f, progress)));
            item.setVisibility(progress > 0.01f ? VISIBLE : INVISIBLE);
        }
    }

    private int controlSize() {
        return (int) (mChildSize * 1.15f);
    }

    private int radius() {
        int n = mItems.size();
        return Math.max(mChildSize * 2, (int) (mChildSize * 1.3f * Math.max(0, n - 1) / Math.PI));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
        for (View item : mItems) item.measure(spec, spec);
        int c = MeasureSpec.makeMeasureSpec(controlSize(), MeasureSpec.EXACTLY);
        mControl.measure(c, c);
        int r = radius();
        int w = 2 * r + mChildSize + 2 * mPadding;
        int h = mPadding + mChildSize / 2 + r + controlSize() / 2 + controlSize() / 2 + mPadding;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int cs = controlSize();
        int cx = width / 2, cy = height - mPadding - cs / 2;
        mControl.layout(cx - cs / 2, cy - cs / 2, cx + cs / 2, cy + cs / 2);
        int n = mItems.size();
        int radius = radius();
        for (int k = 0; k < n; k++) {
            double angle = n == 1 ? Math.PI / 2 : Math.PI - Math.PI * k / (n - 1);
            int ix = cx + (int) Math.round(radius * Math.cos(angle));
            int iy = cy - (int) Math.round(radius * Math.sin(angle));
            mItems.get(k).layout(ix - mChildSize / 2, iy - mChildSize / 2, ix + mChildSize / 2, iy + mChildSize / 2);
        }
        apply(mProgress);
    }

    /** The round control: a filled circle with a plus, turned 45 degrees while open. */
    private static final class ControlView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ControlView(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFE53935);
            canvas.drawCircle(w / 2, h / 2, r, mPaint);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStrokeWidth(r / 6);
            canvas.drawLine(w / 2 - r / 2, h / 2, w / 2 + r / 2, h / 2, mPaint);
            canvas.drawLine(w / 2, h / 2 - r / 2, w / 2, h / 2 + r / 2, mPaint);
        }
    }
}
