package com.rd.widget.contactor;

import android.widget.TextView;

/**
 * Holds a row's two text views; stored as the row view's tag.
 */
class BusinessAdapterViewHolder {
	final BusinessAdapter adapter;

	BusinessAdapterViewHolder(BusinessAdapter adapter) {
		this.adapter = adapter;
	}
	TextView tv_name;
	TextView tv_count;
}
