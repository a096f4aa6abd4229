/*
 * Binds Setting rows to one of two row layouts, chosen by type. For "membercheck" each row shows
 * its text and a check mark that is visible only when selectbool is true. For "membermanager" the
 * row shows only text, colored by whether it contains one of two keywords. Rows are reused through
 * a holder kept in the view tag.
 */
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

public class QunInfoSettingsAdapter extends BaseAdapter {

	// 上下文
	private AppContext appContext;

	// 填充布局
	private LayoutInflater mInflater;

	private List settings;
	private String type;
	/**
	 * Kept as a field but reassigned on every getView call, so it only ever refers to the current
	 * row's holder.
	 */
	private ViewHolder viewholder;

	// 构造器
	public QunInfoSettingsAdapter(AppContext appContext,
			List settings, String type) {
		this.appContext = appContext;
		this.settings = settings;
		this.mInflater = LayoutInflater.from(appContext);
		this.type = type;
	}

	@Override
	public int getCount() {

		return settings == null ? 0 : settings.size();
	}

	@Override
	public Object getItem(int position) {
		return settings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is replaced by the tagged one when a row is reused, so it is only kept
		// for newly inflated rows.
		viewholder = new ViewHolder();
		if (convertView == null) {
			if ("membercheck".equals(type)) {
				convertView = mInflater.inflate(
						R.layout.qun_selection_item_catagory, null);
				viewholder.tv_selection = (TextView) convertView
						.findViewById(R.id.tv_selection);
				viewholder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
			} else if ("membermanager".equals(type)) {
				convertView = mInflater.inflate(R.layout.qun_memberadd_catagory,
						null);
				viewholder.tv_selection = (TextView) convertView
						.findViewById(R.id.tv_selection);
			}
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		if ("membercheck".equals(type)) {
			viewholder.tv_selection.setText(((Setting) settings
					.get(position)).getSelection());
			// INVISIBLE rather than GONE keeps the mark's space, so the text stays aligned whether
			// or not the row is selected.
			viewholder.iv_select.setVisibility(((Setting) settings
					.get(position)).isSelectbool() ? View.VISIBLE : View.INVISIBLE);
		} else {
			if ("membermanager".equals(type)) {
				String onlyMember = ((Setting) settings.get(position)).getSelection();
				viewholder.tv_selection.setText(onlyMember);
				// Text containing either keyword gets one color and all other text gets a second,
				// so the order of the two keyword checks does not change the result.
				if (onlyMember.contains("取消")) {
					viewholder.tv_selection
							.setTextColor(Color.parseColor("#ea4e56"));
				} else {
					if (onlyMember.contains("删除")) {
						viewholder.tv_selection.setTextColor(Color
								.parseColor("#ea4e56"));
					} else {
						viewholder.tv_selection.setTextColor(Color
								.parseColor("#1cc09f"));
					}
				}
			}
		}
		return convertView;
	}

	public static class Setting {
		String selection;

		boolean selectbool;

		public String getSelection() {
			return selection;
		}

		public boolean isSelectbool() {
			return selectbool;
		}

		public void setSelectbool(boolean selectbool) {
			this.selectbool = selectbool;
		}

		public void setSelection(String selection) {
			this.selection = selection;
		}
	}

	public class ViewHolder {

		TextView tv_selection;
		ImageView iv_select;

	}
}
