/*
 * Binds a list of Qun items to Head2_1RowHolder rows showing portrait, name, description and size.
 * Each new row gets the member icon and text color, which are built once and then reused. A
 * recycled row takes its holder from the view's tag. setData replaces the list and refreshes the
 * view.
 */
package com.rd.widget.contactor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norletor.ui.common.listViewItem.Head2_1RowHolder;
import com.rd.common.CommonUtils;

import java.util.List;

public class QunPublicAdapter extends BaseAdapter {
	private Context context;
	private List data;
	private LayoutInflater mInflater;
	private Drawable drawable;
	private int color = -1;

	public QunPublicAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return data == null ? 0 : data.size();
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
		Head2_1RowHolder holder = null;
		if (convertView == null) {
			holder = new Head2_1RowHolder();
			convertView = holder.getView(mInflater);
			// Loaded on first use only. setBounds is needed because setCompoundDrawables draws
			// only within the drawable's bounds.
			if (drawable == null) {
				drawable = context.getResources().getDrawable(
						R.drawable.icon_qun_member);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
			}
			holder.tv2_0.setCompoundDrawables(drawable, null, null, null);
			// -1 marks the color as not yet parsed, so "#e0e0e0" is parsed once.
			if (color == -1) {
				color = Color.parseColor("#e0e0e0");
			}
			holder.tv2_0.setTextColor(color);
		} else {
			// Only new rows get the icon and color. A recycled row keeps them from when it was
			// first built.
			holder = (Head2_1RowHolder) convertView.getTag();
		}
		Qun item = (Qun) data.get(position);
		String descript = ((Qun) data.get(position)).getDescription();
		// A blank description is shown as "暂无简介".
		if (CommonUtils.isBlank(descript)) {
			descript = "暂无简介";
		}
		holder.setValue(item.getHeadportrait(), item.getName(), item.getName(),
				descript, item.getSize());
		return convertView;
	}

	public void setData(List data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
}
