/*
 * Adapter that shows the names in a raw list of ChannelItem objects. Removal takes two steps:
 * setRemove marks a position so its text is blanked, and remove then deletes that item. setVisible
 * controls whether the last item's text is hidden.
 */
package com.rd.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bean.ChannelItem;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.yun2win.R;

import java.util.List;

public class OtherAdapter extends BaseAdapter {
	boolean isVisible = true;
	private TextView item_text;

	private Context context;
	public List channelList;

	/**
	 * A value of -1 means no position is marked for removal.
	 */
	public int remove_position = -1;

	public OtherAdapter(Context context, List channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	public void addItem(ChannelItem channel) {
		if (!channelList.contains(channel)) {
			boolean exists = false;
			if (channel.getProgram() != null) {
				// Also rejects an item whose program isSame as an existing item's program, even
				// when the items are not equal.
				for (ChannelItem item : (List<ChannelItem>) channelList) {
					if (item.getProgram() != null && item.getProgram().isSame(channel.getProgram())) {
						exists = true;
						break;
					}
				}
			}
			if (!exists)
				channelList.add(channel);
		}
		notifyDataSetChanged();
	}

	public List getChannnelLst() {
		return channelList;
	}

	public int getCount() {
		return (null == channelList) ? 0 : channelList.size();
	}

	public ChannelItem getItem(int position) {
		if ((null != channelList) && (channelList.size() != 0)) {
			return (ChannelItem) channelList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_channel, null);
		this.item_text = ((TextView) view.findViewById(R.id.text_item));
		ChannelItem channel = getItem(position);
		this.item_text.setText(channel.getName());

		// When isVisible is false, the last cell keeps its slot but shows no text.
		if ((!isVisible) && (position == -1 + channelList.size())) {
			this.item_text.setText("");
		}

		if (this.remove_position == position)
			this.item_text.setText("");
		return view;
	}

	public boolean isVisible() {
		return this.isVisible;
	}

	/**
	 * Expects setRemove to have marked a valid index first; at -1, List.get throws. The item whose
	 * id is the add ordinal is never removed, but the mark is still cleared.
	 */
	public void remove() {
		if (((ChannelItem) channelList.get(remove_position)).id != ModuleNameEnum.add.ordinal())
			channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();

	}

	public void setListDate(List channelList) {
		this.channelList = channelList;
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}
}
