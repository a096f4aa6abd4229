/*
 * Binds message search results to list rows. Each item is cast to SearchModel; its name, ext3 time
 * text and content fill three text views, and the icon depends on the type. Rows are reused
 * through a ViewHolder kept in the view's tag, and updateListView swaps the backing list and asks
 * the list to redraw.
 */
package com.rd.widget.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.util.ServerConfig;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.widget.searchdialog.SearchModel;

import java.util.List;

public class MessageSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List list = null;

	public MessageSearchAdapter(Context context, List list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return (long) i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		SearchModel message = (SearchModel) list.get(position);
		// Only a fresh row inflates the layout and looks up its children, once; a recycled row
		// gets its holder back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.message_search_list_item, null);
			viewHolder.ivIcon = ((ImageView) view.findViewById(R.id.message_search_item_icon));
			viewHolder.tvName = ((TextView) view.findViewById(R.id.message_search_item_name));
			viewHolder.tvTime = ((TextView) view.findViewById(R.id.message_search_item_time));
			viewHolder.tvContent = ((TextView) view.findViewById(R.id.message_search_item_content));
			viewHolder.divider = view.findViewById(R.id.search_item_divider);

			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// If any step below throws, the remaining steps are skipped silently and the row is still
		// returned, possibly keeping text from its earlier use.
		try {
			// Person-to-person results load a rounded avatar from a file named after ext2 with a
			// "_small.jpg" suffix under the temp directory; all other types show a fixed drawable.
			if ("p2p".equals(((SearchModel) list.get(position)).getType())) {
				
				ImageLoaderManager.getInstance().displayRounded(ServerConfig.tempDirPath+ ((SearchModel) list.get(position)).getExt2()+"_small.jpg", viewHolder.ivIcon,0,12);
			}
			else {
				viewHolder.ivIcon.setImageResource(R.drawable.style_alert);
			}
			viewHolder.tvName.setText(((SearchModel) list.get(position)).getName());
			viewHolder.tvTime.setText(((SearchModel) list.get(position)).getExt3());
			viewHolder.tvContent.setText(((SearchModel) list.get(position)).getContent());
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		catch (Exception ex) {
		}
		return view;
	}

	/**
	 * Keeps the given list reference itself, then calls notifyDataSetChanged so getCount and
	 * getView read the new data.
	 */
	public void updateListView(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	static final class ViewHolder {

		ImageView ivIcon;
		View divider;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;	
	}
}
