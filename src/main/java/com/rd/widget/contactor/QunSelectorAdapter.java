/*
 * Lists groups as rows showing the group's name and its size as "(n人)". In SELECTOR mode each row
 * also shows the icon the Qun gives through getSelectedIcon. The list is replaced through
 * updateListView, which redraws the list at once.
 */
package com.rd.widget.contactor;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

public class QunSelectorAdapter extends BaseAdapter{
	/**
	 * Decides whether rows show the selection icon.
	 */
	private ContactorView.ViewMode viewMode;
	private QunSelectorAdapterViewHolder viewholder;
	private List qundata;
	private LayoutInflater mInflater;
	private AppContext mContext;
	
	private Handler mHandler;
	
	public QunSelectorAdapter(AppContext context,List qundata,ContactorView.ViewMode viewMode){
		this.mContext = context;
		this.qundata = qundata;
		this.mInflater = LayoutInflater.from(context);
		this.viewMode = viewMode;
	}
	
	@Override
	public int getCount() {
		return qundata==null?0:qundata.size();
	}

	@Override
	public Object getItem(int position) {
		return qundata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	private View tempview;
	private Group tempgroupdata;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but replaced by the tagged one when a recycled row
		// is passed in.
		viewholder = new QunSelectorAdapterViewHolder(this);
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.qun_selector_single_item, null);
			
			viewholder.ivSelectedIcon = (ImageView)convertView.findViewById(R.id.ivSelectedIcon);
			viewholder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewholder.tv_size = (TextView)convertView.findViewById(R.id.tv_size);
	
			convertView.setTag(viewholder);
		}else{
			viewholder = (QunSelectorAdapterViewHolder)convertView.getTag();
		}
		
		// Any exception while binding is swallowed, so that row keeps whatever text the recycled
		// view held.
		try{
			// In other modes the icon's visibility is not touched here, so it stays as the layout
			// sets it.
			if (viewMode.equals(ContactorView.ViewMode.SELECTOR)) {
				viewholder.ivSelectedIcon.setImageResource(((Qun) qundata.get(position)).getSelectedIcon());
				viewholder.ivSelectedIcon.setVisibility(View.VISIBLE);
			}
			viewholder.tv_name.setText(((Qun) qundata.get(position)).getName());
			// Example: a group of size 8 shows "(8人)".
			viewholder.tv_size.setText("("+((Qun)qundata.get(position)).getSize()+"人)");
		}catch(Exception ex){
			
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the whole list and redraws at once, unlike a setter that needs a separate notify.
	 */
	public void updateListView(List q){
		this.qundata = q;
		notifyDataSetChanged();
	}
}
