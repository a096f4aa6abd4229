/*
 * A list adapter for draggable channel tiles held in an untyped List of ChannelItem objects.
 * Callers change the list through addItem, exchange, setRemove and remove, each of which sets
 * isListChanged and notifies the view. getView reads the state these calls leave behind:
 * holdPosition and isChanged blank the tile just dropped, remove_position blanks the tile about to
 * be deleted, and isVisible hides the last tile. The first two positions are always drawn as
 * fixed, disabled tiles.
 */
package com.rd.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bean.ChannelItem;
import com.rd.yun2win.R;

import java.util.List;

public class DragAdapter extends BaseAdapter {
    /** TAG */
    private final static String TAG = "DragAdapter";
    /** 是否显示底部的ITEM */
    private boolean isItemShow = false;
    private Context context;
    /** 控制的postion */
    private int holdPosition;
    /** 是否改变 */
    private boolean isChanged = false;
    /** 是否隐藏删除的View */
    boolean isVisible = true;

    /**
     * Public and untyped; every element is cast to ChannelItem, so anything else added here fails
     * at the first cast.
     */
    public List channelList;
    /** 要删除的position */
    public int remove_position = -1;
    private TextView item_text;


    /**
     * Set by every mutating method and never cleared here, so it reports whether the list changed
     * at any point since this adapter was made.
     */
    private boolean isListChanged = false;

    /**
     * Items with a program are added only if no existing item's program isSame it; items without a
     * program are always added, even when repeated.
     */
    public void addItem(ChannelItem channelItem){
        if(channelItem.getProgram() != null){
            boolean isContain = false;
            for (Object item : channelList) {
                if(((ChannelItem) item).getProgram() != null && ((ChannelItem) item).getProgram().isSame(channelItem.getProgram())){
                    isContain = true;
                    break;
                }
            }
            if(!isContain){
                channelList.add(channelItem);
            }
        }else{
            channelList.add(channelItem);
        }
        isListChanged = true;
        notifyDataSetChanged();
    }

    public DragAdapter(Context context, List channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    /**
     * 交换两个data的位置
     *
     * @param dragPostion 第一个移动的data之前所在位置
     * @param dropPostion 第一个移动的data之后所在位置
     */
    public void exchange(int dragPostion, int dropPostion) {
        // Remembered so the next getView can blank the tile at the drop slot.
        holdPosition = dropPostion;
        /* 获取移动的data */
        ChannelItem dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);

        /* 如果拖后后的位置大于拖动前的位置 */
        if (dragPostion < dropPostion) {
            /* 在目标位置之后插入一个节点,插入内容为拖动的data */
            channelList.add(dropPostion + 1, dragItem);
            /* 删除已拖动位置的data */
            channelList.remove(dragPostion);
        }

        else {
            /* 在指定位置插入一个节点,插入内容为拖动的data */
            channelList.add(dropPostion, dragItem);
            /* 删除已拖动位置的data */
            channelList.remove(dragPostion + 1);
        }
        isChanged = true;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /** 获取频道列表 */
    public List getChannnelLst() {

        return channelList;
    }

    /** 设置频道列表 */
    public void setListDate(List list) {
        channelList = list;
    }

    @Override
    public int getCount() {

        // A null list counts as empty so the view shows no rows.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        // Returns null for an empty or null list; a position outside a non-empty list still throws
        // from List.get.
        if (channelList != null && channelList.size() != 0) {
            return (ChannelItem) channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public boolean isListChanged(){
        return isListChanged;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A new row is inflated on every call, so no formatting from an earlier row is reused and
        // each rule below starts from the layout defaults.
        view = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        ChannelItem channel = getItem(position);

        /* 设置用户标签名称 */
        item_text.setText(channel.getName());

        /* 前两个频道不可编辑 */
        if (position == 0 || position == 1) {
            item_text.setTextColor(context.getResources().getColor(
                            R.color.white));
            item_text.setBackgroundResource(R.drawable.subscribe_item_unmove_bg);
            item_text.setEnabled(false);
        }

        /* 设置item位置发生改变效果gone */
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}

        /* 隐藏最后一个频道 */
		if (!isVisible && (position == -1 + channelList.size())) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}

        /* 待删除的item清空文字 */
        if (remove_position == position) {
            item_text.setText("");
        }


        return view;
    }

    /** 显示放下的ITEM */
    @SuppressWarnings("static-access")
    public void setShowDropItem(boolean show) {
        this.isItemShow = show;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /** 设置是否显示最后一个ITEM */
    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }


    /** 删除ITEM */
    public void remove() {
        // Removes by index, so setRemove must have stored a valid position first; the mark is then
        // reset to -1.
        channelList.remove(remove_position);
        remove_position = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /** 设置要删除的position */
    public void setRemove(int position) {
        // Only marks the tile and redraws it blank; the item stays in the list until remove() is
        // called.
        remove_position = position;
        notifyDataSetChanged();
    }

}
