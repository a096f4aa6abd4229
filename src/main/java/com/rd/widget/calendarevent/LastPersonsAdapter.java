/*
 * Supplies the recent-persons grid of CalendarEventPersonSetupActivity from a list of SortModel
 * rows, showing one name per cell. It reuses cells through ViewHolder tags. A tap highlights that
 * cell, resets the previously highlighted one and appends the name to the activity's field.
 */
package com.rd.widget.calendarevent;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.widget.sortlistview.SortModel;

import java.util.List;

public class LastPersonsAdapter extends  BaseAdapter{
	private AppContext context;
	CalendarEventPersonSetupActivity activity;
	private List dataSource;
	private LayoutInflater mInflater;
	/**
	 * The cell highlighted by the latest tap. Every cell's listener shares it, so at most one cell
	 * stays highlighted.
	 */
	TextView currentTextView;
	public LastPersonsAdapter(AppContext context, List dataSource,CalendarEventPersonSetupActivity activity) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.dataSource = dataSource;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return dataSource == null ? 0 : dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled cell reuses its tagged holder. Otherwise a new cell is inflated and tagged.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(
					R.layout.activity_calendarevent_setup_persons_gvlast_item,
					null);
			viewHolder.tvLastPerson = (TextView) contentView
					.findViewById(R.id.tv_lastperson);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		try {
			SortModel sortModel = (SortModel) dataSource.get(position);
			viewHolder.tvLastPerson.setText(sortModel.getName());
			viewHolder.tvLastPerson.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous cell goes back to a white background with black text before the
					// tapped cell is highlighted and its name passed to addPersonText.
					if (currentTextView != null) {
						currentTextView.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
						currentTextView.setTextColor(Color
								.parseColor("#000000"));
					}
				    currentTextView = (TextView)v;
				    currentTextView.setBackgroundColor(Color
							.parseColor("#2899C5"));
				    currentTextView.setTextColor(Color
							.parseColor("#FFFFFF"));
				    activity.addPersonText(currentTextView.getText().toString());
				}
			});
		} catch (Exception e) {
		}
		return contentView;
	}

	public class ViewHolder {
		
		TextView tvLastPerson;
		
		public ViewHolder() {
		}
	}

}
