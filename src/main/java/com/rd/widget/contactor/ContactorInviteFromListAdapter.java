/*
 * Shows a list of Contactor entries for inviting, one row each. A row holds a name, a phone number
 * when addfrom is "phonecontacts", and a status label. The label reads "added" when the status is
 * NORMAL and is a green add prompt otherwise. getView inflates a row or reuses one through its
 * ViewHolder tag. It then runs resetControls before setControls, so nothing from a recycled row's
 * previous item stays visible. updateListView swaps the backing list and asks the list view to
 * redraw.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

public class ContactorInviteFromListAdapter extends BaseAdapter implements
		SectionIndexer {

	/**
	 * Untyped list; getView casts every element to Contactor.
	 */
	private List list = null;
	private AppContext _context;
	private Context parentActivity;
	private String addfrom;

	private ProgressDialog dialog;
	private Handler mHandler;

	public ContactorInviteFromListAdapter(AppContext context,
			Context parentActivity, List list, String addfrom) {
		this._context = context;
		this.list = list;
		this.parentActivity = parentActivity;
		this.addfrom = addfrom;
	}

	/**
	 * Returns every row field to its default state; this must run before setControls fills in the
	 * current item.
	 */
	private void resetControls(ViewHolder viewHolder, View view) {
		viewHolder.ivImage.setBackgroundResource(R.drawable.avatar_default);
		viewHolder.tvName.setText("");
		viewHolder.tvText.setText("");
		viewHolder.tvText.setVisibility(View.GONE);
		viewHolder.tvStatus.setText("");// 意义不大
		// The grey colour is restored here because setControls only sets a colour in its
		// non-NORMAL branch. Without this, a reused green row would show a NORMAL item's label in
		// green.
		viewHolder.tvStatus.setTextColor(Color.parseColor("#666666"));
		viewHolder.tvStatus.setVisibility(View.GONE);
	}

	private void setControls(ViewHolder viewHolder, View view,
			Contactor mContent) {
		viewHolder.tvName.setText(mContent.getName());

		if ("phonecontacts".equals(addfrom)) {
			viewHolder.tvText.setText(mContent.getPhone());
			viewHolder.tvText.setVisibility(View.VISIBLE);
		} else
			viewHolder.tvText.setText("");

		if ("NORMAL".equals(mContent.getStatus())) {
			viewHolder.tvStatus.setText("已添加");
			viewHolder.tvStatus.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvStatus.setTextColor(Color.parseColor("#329E1c"));
			viewHolder.tvStatus.setText("+ 添加");
			viewHolder.tvStatus.setVisibility(View.VISIBLE);
		}
	}

	public int getCount() {
		// A null list gives zero rows; getItem and getView do not check for null.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids shift whenever updateListView replaces the list.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Contactor mContent = (Contactor) list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.contactor_invite_list_item, null);
			viewHolder.ivImage = (ImageView) convertView
					.findViewById(R.id.ivImage);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			viewHolder.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			resetControls(viewHolder, convertView);
			setControls(viewHolder, convertView, mContent);
		} catch (Exception e) {

		}
		return convertView;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void updateListView(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public Object[] getSections() {
		return null;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public int getPositionForSection(int section) {
		return 0;
	}

	static final class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvText;
		TextView tvStatus;
	}
}
