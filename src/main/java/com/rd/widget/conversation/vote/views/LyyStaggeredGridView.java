package com.rd.widget.conversation.vote.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.rd.base.AppContext;
import com.rd.widget.conversation.vote.StaggeredGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column staggered grid of picture vote options. Options at even indexes go to the left
 * column and odd ones to the right (StaggeredGridViewAdapter side 0 and 1), each column stacking
 * its cells at their own heights. Clicks report the option's index in the full list.
 */
public class LyyStaggeredGridView extends LinearLayout {

	private final LinearLayout[] columns = new LinearLayout[2];
	private final StaggeredGridViewAdapter[] adapters = new StaggeredGridViewAdapter[2];
	/** A column being filled ignores the change notices its own cells cause (a cached picture
	 * reports itself loaded while the cell is being bound). */
	private final boolean[] filling = new boolean[2];
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;

	public LyyStaggeredGridView(Context context) {
		super(context);
		init(context);
	}

	public LyyStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		for (int i = 0; i < 2; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(VERTICAL);
			addView(columns[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	/**
	 * Shows the options; type is "voting" (selection marks) or "result" (counts).
	 */
	public void setList(List options, String type) {
		AppContext appContext = (AppContext) getContext().getApplicationContext();
		for (int side = 0; side < 2; side++) {
			List part = new ArrayList();
			if (options != null) {
				for (int i = side; i < options.size(); i += 2) {
					part.add(options.get(i));
				}
			}
			adapters[side] = new StaggeredGridViewAdapter(appContext, part, type, side);
			final int s = side;
			adapters[side].registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if (!filling[s]) {
						fillColumn(s);
					}
				}
			});
			fillColumn(side);
		}
	}

	private void fillColumn(final int side) {
		filling[side] = true;
		try {
			fill(side);
		} finally {
			filling[side] = false;
		}
	}

	private void fill(final int side) {
		LinearLayout column = columns[side];
		StaggeredGridViewAdapter adapter = adapters[side];
		int count = adapter.getCount();
		for (int p = 0; p < count; p++) {
			View old = p < column.getChildCount() ? column.getChildAt(p) : null;
			View cell = adapter.getView(p, old, column);
			if (cell != old) {
				if (old != null) {
					column.removeViewAt(p);
				}
				column.addView(cell, p);
			}
			final int index = p * 2 + side;
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(null, v, index, index);
					}
				}
			});
			cell.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return onItemLongClickListener != null
							&& onItemLongClickListener.onItemLongClick(null, v, index, index);
				}
			});
		}
		while (column.getChildCount() > count) {
			column.removeViewAt(column.getChildCount() - 1);
		}
	}
}
