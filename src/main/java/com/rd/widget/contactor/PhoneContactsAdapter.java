package com.rd.widget.contactor;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

/**
 * Rows of phone contacts: name, number, and whether the number belongs to a registered user.
 */
public class PhoneContactsAdapter extends BaseAdapter {

	private AppContext _context;
	private List list;

	public PhoneContactsAdapter(AppContext context, List list) {
		this._context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneContactsData data = (PhoneContactsData) list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(R.layout.contactor_invite_list_item, null);
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ivImage.setBackgroundResource(R.drawable.avatar_default);
		viewHolder.tvName.setText(data.getPname());
		viewHolder.tvText.setText(data.getPnumber());
		viewHolder.tvText.setVisibility(View.VISIBLE);
		if (data.getState() == 1) {
			viewHolder.tvStatus.setTextColor(Color.parseColor("#666666"));
			viewHolder.tvStatus.setText("已注册");
		} else {
			viewHolder.tvStatus.setTextColor(Color.parseColor("#329E1c"));
			viewHolder.tvStatus.setText("邀请");
		}
		viewHolder.tvStatus.setVisibility(View.VISIBLE);
		return convertView;
	}

	public void updateListView(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	static final class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvText;
		TextView tvStatus;
	}
}
