package com.rd.widget.calendarevent;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A layout of two children: the main content (first child) and a panel (second child) that
 * rests at the bottom showing panelHeight pixels and can be dragged up over the content until it
 * fills the layout. The listener hears the panel's position (0 resting, 1 fully up) while it
 * moves, and when it comes to rest collapsed or expanded.
 * <p>
 * While the panel is fully up, a list inside it scrolls as usual; the panel is dragged down
 * again only once that list is at its top.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	/** Receives the panel's movements. */
	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
	private static final float MIN_FLING_VELOCITY = 400;

	private final ViewDragHelper dragHelper;
	private int panelHeight;
	private PanelSlideListener listener;
	private View mainView;
	private View panel;
	private float slideOffset;
	private int slideRange;
	private boolean expanded;
	private float downY;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
		dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
	}

	/** How much of the panel shows while it rests at the bottom, in pixels. */
	public void setPanelHeight(int height) {
		panelHeight = height;
		requestLayout();
	}

	public int getPanelHeight() {
		return panelHeight;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	public boolean isPanelExpanded() {
		return expanded;
	}

	/** Slides the panel fully up. */
	public void expandPanel() {
		smoothSlideTo(1f);
	}

	/** Slides the panel back to rest. */
	public void collapsePanel() {
		smoothSlideTo(0f);
	}

	private void smoothSlideTo(float offset) {
		if (panel == null) {
			return;
		}
		if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(offset))) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findChildren();
	}

	private void findChildren() {
		mainView = getChildCount() > 0 ? getChildAt(0) : null;
		panel = getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		findChildren();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (mainView != null) {
			mainView.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight),
					MeasureSpec.EXACTLY));
		}
		if (panel != null) {
			panel.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		slideRange = Math.max(0, height - panelHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (mainView != null) {
			mainView.layout(0, 0, width, mainView.getMeasuredHeight());
		}
		if (panel != null) {
			int top = topFor(slideOffset);
			panel.layout(0, top, width, top + panel.getMeasuredHeight());
		}
	}

	/** The panel's top for a position between 0 (resting) and 1 (fully up). */
	private int topFor(float offset) {
		return (int) (getMeasuredHeight() - panelHeight - offset * slideRange);
	}

	private float offsetFor(int top) {
		return slideRange == 0 ? 0 : (float) (getMeasuredHeight() - panelHeight - top) / slideRange;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (panel == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		if (expanded && ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A list inside the fully open panel keeps its scroll until it is at the top
			boolean draggingDown = ev.getY() > downY;
			if (!draggingDown || canScrollUp(panel)) {
				return false;
			}
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (panel == null) {
			return super.onTouchEvent(ev);
		}
		dragHelper.processTouchEvent(ev);
		return isOverPanel(ev);
	}

	private boolean isOverPanel(MotionEvent ev) {
		return ev.getY() >= panel.getTop() && ev.getY() < panel.getBottom();
	}

	private static boolean canScrollUp(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			return list.getChildCount() > 0
					&& (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		if (ViewCompat.canScrollVertically(view, -1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == panel;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int expandedTop = topFor(1f);
			int collapsedTop = topFor(0f);
			return Math.min(Math.max(top, expandedTop), collapsedTop);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return slideRange;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			slideOffset = offsetFor(top);
			if (listener != null) {
				listener.onPanelSlide(panel, slideOffset);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			float target;
			if (yvel < 0) {
				target = 1f;
			} else if (yvel > 0) {
				target = 0f;
			} else {
				target = slideOffset >= 0.5f ? 1f : 0f;
			}
			dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target));
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state != ViewDragHelper.STATE_IDLE || panel == null) {
				return;
			}
			slideOffset = offsetFor(panel.getTop());
			if (slideOffset >= 1f) {
				expanded = true;
				if (listener != null) {
					listener.onPanelExpanded(panel);
				}
			} else if (slideOffset <= 0f) {
				expanded = false;
				if (listener != null) {
					listener.onPanelCollapsed(panel);
				}
			} else {
				expanded = false;
				if (listener != null) {
					listener.onPanelAnchored(panel);
				}
			}
		}
	}
}
