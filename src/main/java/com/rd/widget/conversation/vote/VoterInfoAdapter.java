/*
 * Read-only adapter that shows each Vote.User's name in a vote_info_items row; VoteOptionsAdapter
 * uses it for the voter dialog. A null list gives zero rows. Recycled rows take their holder back
 * from the view tag.
 */
package com.rd.widget.conversation.vote;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

public class VoterInfoAdapter extends BaseAdapter {
	private AppContext appContext;
	private List users;
	private LayoutInflater mInflater;
	private ViewHolder viewholder;
	private Activity activity;
	public VoterInfoAdapter(AppContext w, Activity activity,List users) {
		super();
		this.appContext = w;
		this.users = users;
		this.activity=activity;
		this.mInflater = LayoutInflater.from(w);
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vote_info_items, null);
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewholder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Elements are cast to Vote.User, so the list must hold only Vote.User objects.
		viewholder.tv_name.setText(((Vote.User) users.get(position)).getName());
         return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_state;
	}
}
