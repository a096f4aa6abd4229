/*
 * Shows the chosen entries as round avatars, one per SortModel in the list. getView reuses a row's
 * holder through its tag and then looks up the entry's id with Qun.query. When a record is found,
 * the avatar comes from that record's head portrait; otherwise it comes from the head URL built
 * from the id. Errors from the lookup or the load are printed and the row is returned as it
 * stands.
 */
package com.rd.widget.contactor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.widget.sortlistview.SortModel;

import java.util.List;

public class ContactorChooserPreViewAdapter extends BaseAdapter {
	public List list = null;

	private AppContext mContext;

	public String type;

	public ContactorChooserPreViewAdapter(AppContext mContext, List list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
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
		ContactorChooserPreViewAdapterViewHolder holder;
		if (convertView == null) {
			holder = new ContactorChooserPreViewAdapterViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_contactor_chooser_item_pre_view, null);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ContactorChooserPreViewAdapterViewHolder) convertView.getTag();
		}

		try {

			// Runs on every bind, recycled rows included, with the id of the entry at this
			// position.
			Qun qun = Qun.query(mContext, ((SortModel) list.get(position)).getId());
			if (null == qun) {
				// With no record, the head URL is built from the id and common_head is shown while
				// loading.
				ImageLoaderManager.getInstance().displayWithLoading(
						ToastUtil.getHeadUrl(((SortModel) list.get(position)).getId()), holder.iv_head,
						R.drawable.common_head);
			} else {
				ImageLoaderManager.getInstance().displayWithLoading(qun.getHeadportrait(),
						holder.iv_head, R.drawable.circle_add_image);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void updateListView(List list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
