/*
 * Feeds a list of CalendarEventActivity.CalType items to an adapter view and draws each item as an
 * icon plus its id text, centred in a row layout. getView inflates a row once, keeps its child
 * views in a ViewHolder stored as the row's tag, and rebinds recycled rows on later calls.
 */
package com.rd.widget.calendarevent;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

public class CalTypeAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements must be CalendarEventActivity.CalType, since getView casts each one;
	 * a null list reports zero items.
	 */
	private List calTypes;// 返回数据
	private LayoutInflater mInflater;


	private String type;
	private int calTypeLayoutWidth = 0;

	public CalTypeAdapter(AppContext context, List calTypes,
			int calTypeLayoutWidth) {
		this.mInflater = LayoutInflater.from(context);
		this.calTypes = calTypes;
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		this.calTypeLayoutWidth = calTypeLayoutWidth;
	}

	@Override
	public int getCount() {
		return calTypes == null ? 0 : calTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return calTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.calendarevent_item_caltypes,
					null);
			holder.calTypeLayout = (LinearLayout) convertView
					.findViewById(R.id.caltype_layout);
			holder.calTypeIcon = (ImageView) convertView
					.findViewById(R.id.caltype_icon);
			holder.calTypeId = (TextView) convertView
					.findViewById(R.id.caltype_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Clearing the text and icon first means a recycled row shows blank, not the previous
			// item's data, if the cast or binding below throws.
			holder.calTypeId.setText("");
			holder.calTypeIcon.setBackgroundResource(0);

			CalendarEventActivity.CalType calType = (CalendarEventActivity.CalType) calTypes.get(position);
			holder.calTypeId.setText(calType.id);
			// res1 is a drawable resource id, used as the icon's background.
			holder.calTypeIcon.setBackgroundResource(calType.res1);
			holder.calTypeLayout.setGravity(Gravity.CENTER);

		} catch (Exception ex) {
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		LinearLayout calTypeLayout;// 框架布局
		ImageView calTypeIcon;// 图标
		TextView calTypeId;// 类型名称
		
	}

}
