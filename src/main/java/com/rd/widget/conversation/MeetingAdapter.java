/*
 * Supplies meeting rows to a ListView: each row is inflated from one layout and shows only the
 * meeting title. Recycled rows reuse the ViewHolder stored in the view's tag.
 */
package com.rd.widget.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

/**
 * 会议列表适配器
 * 
 */
public class MeetingAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Elements are cast to Meeting when rows are drawn; a null list reports zero rows.
	 */
	private List meetings = null;

	public MeetingAdapter(AppContext appContext, List meetings) {
		super();
		this.meetings = meetings;
		this.mInflater = LayoutInflater.from(appContext);

	}

	public int getCount() {
		return meetings == null ? 0 : meetings.size();
	}

	public Object getItem(int position) {
		return meetings.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than the meeting
		// itself.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only freshly inflated rows look up the TextView; recycled rows take the cached holder
		// from their tag, which saves a findViewById call on each scroll.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_meeting_select_list_item, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Meeting meeting = (Meeting) meetings.get(position);
		vh.tv_name.setText(meeting.getTitle());
		return convertView;
	}

}
