// Stand-in for PhotoView (uk.co.senab.photoview), written for this app.
// An ImageView that shows its picture fitted and centred, and lets the user zoom it with two
// fingers (1x to 4x), zoom in and out with a double tap, and drag the zoomed picture. A single
// tap is reported to the OnViewTapListener.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    // Created lazily: ImageView's constructor already calls the overridden setters below.
    private Matrix mBase;
    private Matrix mSupp;
    private final Matrix mDraw = new Matrix();
    private final RectF mRect = new RectF();
    private GestureDetector mGestures;
    private ScaleGestureDetector mScaleGestures;
    private PhotoViewAttacher.OnViewTapListener mViewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < (1f + DOUBLE_TAP_SCALE) / 2f ? DOUBLE_TAP_SCALE : 1f;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= 1.01f) return false;
                supp().postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** The zoom relative to the fitted picture (1 = fitted). */
    public float getScale() {
        float[] v = new float[9];
        supp().getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX); // fitting is done by the base matrix
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(android.net.Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || mGestures == null) return super.onTouchEvent(event);
        mScaleGestures.onTouchEvent(event);
        if (!mScaleGestures.isInProgress()) mGestures.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, keep a surrounding pager or list from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        return true;
    }

    private Matrix supp() {
        if (mSupp == null) mSupp = new Matrix();
        return mSupp;
    }

    private void zoomBy(float factor, float fx, float fy) {
        float scale = getScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        supp().postScale(target / scale, target / scale, fx, fy);
        applyMatrix();
    }

    /** Fits the picture into the view (like FIT_CENTER) and forgets any zoom. */
    private void resetMatrix() {
        Drawable d = getDrawable();
        if (mBase == null) mBase = new Matrix();
        supp().reset();
        mBase.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view (or centred where it is smaller), then shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (mBase == null || mDraw == null) return; // still inside ImageView's constructor
        mDraw.set(mBase);
        mDraw.postConcat(supp());
        if (d != null) {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDraw.mapRect(mRect);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0, dy = 0;
            if (mRect.width() <= vw) dx = (vw - mRect.width()) / 2f - mRect.left;
            else if (mRect.left > 0) dx = -mRect.left;
            else if (mRect.right < vw) dx = vw - mRect.right;
            if (mRect.height() <= vh) dy = (vh - mRect.height()) / 2f - mRect.top;
            else if (mRect.top > 0) dy = -mRect.top;
            else if (mRect.bottom < vh) dy = vh - mRect.bottom;
            if (dx != 0 || dy != 0) {
                supp().postTranslate(dx, dy);
                mDraw.postTranslate(dx, dy);
            }
        }
        setImageMatrix(mDraw);
    }
}
