package com.rd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Channel grid whose items can be reordered: a long press picks an item up (the first two
 * channels are fixed), a copy of it follows the finger, and crossing another item moves it there
 * (DragAdapter.exchange). Releasing drops it.
 */
public class DragGrid extends GridView {

	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private float dragX;
	private float dragY;
	private int offsetX;
	private int offsetY;
	private final Paint dragPaint = new Paint();
	private int downX;
	private int downY;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	private boolean startDrag(View view, int position) {
		if (position <= 1 || !(getAdapter() instanceof DragAdapter)) {
			return false;
		}
		dragPosition = position;
		view.setDrawingCacheEnabled(true);
		Bitmap cache = view.getDrawingCache();
		dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
		view.destroyDrawingCache();
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		dragX = downX;
		dragY = downY;
		view.setVisibility(View.INVISIBLE);
		((DragAdapter) getAdapter()).setShowDropItem(false);
		invalidate();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		if (dragPosition != AdapterView.INVALID_POSITION) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragX = ev.getX();
			dragY = ev.getY();
			int position = pointToPosition((int) dragX, (int) dragY);
			if (position > 1 && position != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, position);
				dragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void stopDrag() {
		dragPosition = AdapterView.INVALID_POSITION;
		dragBitmap = null;
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragAdapter) {
			((DragAdapter) adapter).setShowDropItem(true);
			((DragAdapter) adapter).notifyDataSetChanged();
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
		}
	}
}
