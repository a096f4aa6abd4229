/*
 * Adapter that copies SearchModel items into its own list, orders them by section, and renders
 * each row. A catalog label appears only on the first row of each section. SectionIndexer is
 * implemented with section numbers used directly as indexes. The constructor and updateListView
 * both rebuild the private copy and sort it; only updateListView notifies the view.
 */
package com.rd.widget.visitingCard.searchdialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rd.common.LogUtil;
import com.rd.widget.searchdialog.SearchModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	/**
	 * A private copy, so later changes to the caller's list take effect only through
	 * updateListView. Adding an item that is not a SearchModel throws ClassCastException.
	 */
	private ArrayList list = null;

	public SearchAdapter(Context mContext2, List mlist) {
		this.mContext = mContext2;
		list = new ArrayList();
		Iterator iter = mlist.iterator();
		while(iter.hasNext())
		{
			list.add((SearchModel)iter.next());
		}
		sort();
	}

	
	private void sort() {
		// Collections.sort is stable, so items in the same section keep their input order.
		// Example: sections [2, 1, 1] become [1, 1, 2].
		Collections.sort(list, new Comparator<SearchModel>() {
			@Override
			public int compare(SearchModel lhs, SearchModel rhs) {
				int lSection = lhs.getSection();
				int rSection = rhs.getSection();
				if (lSection == rSection) {
					return 0;
				} else {
					return lSection > rSection ? 1 : -1;
				}
			}
		});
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
	public int getPositionForSection(int section) {
		// A linear scan for the first row with this section; returns -1 when no row has it.
		for (int i = 0; i < getCount(); i++) {
			if (((SearchModel) list.get(i)).getSection() == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return ((SearchModel) list.get(position)).getSection();
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchModel bm = (SearchModel) list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cardview_search_list_item, null);
			holder.tvCatalog = (TextView) convertView
					.findViewById(R.id.searchItem_TextView);
			holder.help = convertView.findViewById(R.id.layoutUserbar);

			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.search_item_imageView);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.search_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.search_groupName);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			int section = getSectionForPosition(position);
			// Example with sections [1, 1, 2]: rows 0 and 2 show the catalog label, and the help
			// bar is hidden on row 0 only.
			if (position == getPositionForSection(section)) {

				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(bm.getType());
				holder.help
						.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			} else {
				holder.tvCatalog.setVisibility(View.GONE);
				holder.help.setVisibility(View.GONE);
			}

			String type = ((SearchModel) list.get(position)).getType();
			int searchType = ((SearchModel) list.get(position)).getSection();
			
				holder.ivIcon.setImageResource(R.drawable.cardview_search_icon);
			// Name and content are rendered as HTML, so markup in them is interpreted rather than
			// shown literally.
			holder.tvName.setText(Html.fromHtml(((SearchModel) list.get(position)).getName()));

			// Empty content hides the second text line; because views are recycled, visibility is
			// set explicitly in both branches.
			if ("".equals(((SearchModel) list.get(position)).getContent())) {
				holder.tvContent.setVisibility(View.GONE);
			} else {
				holder.tvContent.setText(Html.fromHtml(((SearchModel) list.get(position))
						.getContent()));
				holder.tvContent.setVisibility(View.VISIBLE);
			}
			holder.divider.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			// On any failure the row's texts are cleared so a recycled view does not show an
			// earlier item's values.
			LogUtil.logException(e);
			holder.tvName.setText("");
			holder.tvContent.setText("");
			holder.tvContent.setVisibility(View.GONE);
		}
		

		
		return convertView;
	}

	static final class ViewHolder {
		TextView tvCatalog;// 所属分类
		TextView tvContent;// 内容
		View divider;// 分割符
		View help;// 标签明细
		ImageView ivIcon;
		TextView tvName;
	}

	public void updateListView(List mlist) {
		// Replaces the contents, sorts them again, then notifies so the ListView redraws.
		list.clear();
		
		Iterator iter = mlist.iterator();
		while(iter.hasNext())
		{
			list.add((SearchModel)iter.next());
		}
		sort();
		notifyDataSetChanged();
	}
}
