package com.rd.widget.visitingCard.searchdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索历史列表：每行一个检索词。getData 返回适配器自己的列表，修改后调用 notifyDataSetChanged。
 */
public class HistoryAdapterLV extends BaseAdapter {
	private Context context;
	private List data;

	public HistoryAdapterLV(Context context, List list) {
		this.context = context;
		this.data = list == null ? new ArrayList() : list;
	}

	public List getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		Object item = data.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item == null ? ""
				: item.toString());
		return convertView;
	}
}
