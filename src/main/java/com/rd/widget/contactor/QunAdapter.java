package com.rd.widget.contactor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;

import java.util.List;

/**
 * Rows of quns: head image, name and member count. In "qunfile" mode (the group files tab) the
 * count is left out, since a row opens the qun's files.
 */
public class QunAdapter extends BaseAdapter {

	private AppContext appContext;
	private List list;
	private String mode;

	public QunAdapter(AppContext appContext, List list, String mode) {
		this.appContext = appContext;
		this.list = list;
		this.mode = mode;
	}

	public void setList(List<Qun> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(appContext).inflate(R.layout.contactor_qun_list_item, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_qun_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_qun_name);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_qun_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Qun qun = (Qun) list.get(position);
		holder.tv_name.setText(qun.getName());
		if ("qunfile".equals(mode)) {
			holder.tv_size.setVisibility(View.GONE);
		} else {
			holder.tv_size.setText("(" + qun.getSize() + "人)");
			holder.tv_size.setVisibility(View.VISIBLE);
		}
		try {
			ImageLoaderManager.getInstance().displayWithLoading(qun.getHeadportrait(), holder.iv_head,
					R.drawable.circle_add_image);
		} catch (Exception e) {
			holder.iv_head.setImageResource(R.drawable.circle_add_image);
		}
		return convertView;
	}

	static final class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_size;
	}
}
