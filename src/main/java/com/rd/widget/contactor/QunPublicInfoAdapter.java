/*
 * Feeds the member grid of the group info screen with at most five members, each cell showing an
 * avatar looked up from the member's uid and the member's name. Elements of the list are read as
 * QunMember. The list is swapped with setData, after which the caller must notify the adapter.
 */
package com.rd.widget.contactor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.image.ImageLoaderManager;
import com.norletor.util.ToastUtil;

import java.util.List;

public class QunPublicInfoAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private List data;

	private QunPublicInfoAdapterViewHolder viewHolder;
	
	public QunPublicInfoAdapter(Context context ,List data){
		this.context=context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}
	// shows at most five members
	@Override
	public int getCount() {
		// Example: a null list gives 0, three members give 3 and eight members give 5, so only the
		// first five list entries are ever bound.
		return data==null?0:(data.size()>5?5:data.size());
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
		// A recycled cell carries its holder in its tag, so the view lookups run only when a cell
		// is first inflated.
		if (convertView == null) {
			viewHolder = new QunPublicInfoAdapterViewHolder(this);
			convertView = mInflater.inflate(R.layout.qun_public_info_single_grid, null);
			viewHolder.tv_qun_member_name=(TextView)convertView.findViewById(R.id.tv_member_name);
			viewHolder.iv_qun_member_head=(CircleImageView)convertView.findViewById(R.id.iv_member_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QunPublicInfoAdapterViewHolder) convertView.getTag();
		}
		
		
		
		// The avatar URL is built from the member's uid, with the default contact drawable passed
		// to the loader.
		ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(((QunMember)data.get(position)).getUid()), viewHolder.iv_qun_member_head, R.drawable.default_contactor);
		viewHolder.tv_qun_member_name.setText(((QunMember)data.get(position)).getName());

		return convertView;
	}
	
	/**
	 * Does not notify the grid; the caller must call notifyDataSetChanged, as the info screen does
	 * after each fetch.
	 */
	public void setData(List data){
		this.data = data;
	}

}
