package com.rd.widget.contactor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.core.businesscontacts.Business;
import com.norletor.core.businesscontacts.Partner;
import com.rd.base.AppContext;

import java.util.List;

/**
 * List adapter showing each business's name and its partner count.
 */
public class BusinessAdapter extends BaseAdapter {

	private AppContext appContext;
	private LayoutInflater mInflater;
	private List businesses;
	private BusinessAdapterViewHolder viewHolder;
	
	public BusinessAdapter(AppContext appContext, List businesses) {
		super();
		this.appContext = appContext;
		this.businesses = businesses;
		this.mInflater = LayoutInflater.from(appContext);
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView assume a non-null list.
		return businesses == null?0:businesses.size();
	}

	@Override
	public Object getItem(int position) {
		return businesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = new BusinessAdapterViewHolder(this);
		Business data = (Business) businesses.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_business, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(viewHolder);
		}else{
			// Recycled rows reuse the holder kept in the view's tag.
			viewHolder = (BusinessAdapterViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_name.setText(data.getName());
		long count = 0;
		try {
			// Counted with a query on every getView call; a failed count shows 0.
			count = Partner.countByParent(appContext, data.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shown as, for example, "(3人)".
		viewHolder.tv_count.setText("("+count+"人)");
		return convertView;
	}
}
