/*
 * Adapter that fills an AdapterView with "more" actions from a list of label strings, each row
 * showing the label and an icon chosen by matching that label. getView inflates or reuses a row,
 * then setVoteSelectionCreate writes the text and asks getDrawable for the icon. For four of the
 * labels, the icon also depends on the logged-in user's read-delete flag. That flag is read from
 * SharedPreferUtil on every bind, so calling notifyDataSetChanged after the flag changes redraws
 * those icons.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.rd.base.AppContext;
import com.rd.widget.contactor.SharedPreferUtil;

import java.util.List;

public class MessageAddMoreAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Labels to show. Each entry is cast to CharSequence when bound and compared with the fixed
     * labels in getDrawable, so entries must be strings or other CharSequences. A null list yields
     * a count of zero.
     */
    private List items;
    /**
     * Taken from the application singleton. The inflater and the read-delete lookups use it rather
     * than the context passed to the constructor, which is not stored.
     */
    private AppContext appContext = AppContext.getAppContext();
    /**
     * Holds the holder of the row being bound. setVoteSelectionCreate reads this field, so getView
     * must set it just before that call.
     */
    private ViewHolder viewholder;
    private Activity activity;

    public MessageAddMoreAdapter(AppContext context, Activity activity, List items) {

        this.activity = activity;
        this.items = items;
        mInflater = LayoutInflater.from(appContext);
    }

    @Override
    public int getCount() {
        return (null == items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row replaces this fresh holder with the one stored in its tag, so
        // findViewById runs only when a row is first inflated.
        viewholder = new ViewHolder(this);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_list_more_include_item, null);
            viewholder.iv_more_image = (ImageView) convertView.findViewById(R.id.iv_more_image);
            viewholder.tv_more_name = (TextView) convertView.findViewById(R.id.tv_more_name);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        setVoteSelectionCreate(position, convertView, viewholder);
        return convertView;
    }

    // The first four entries switch their icon depending on the read-and-delete mode of the logged-in user
    private int getDrawable(int position) {
        if ("图片".equals(items.get(position))) {
            // A flag of 0 selects the plain icon and any other value selects the read-delete
            // variant. The uid is upper-cased before the lookup, so the flag is kept per user.
            return SharedPreferUtil.getReadDelete(appContext, LoginUtil.getLoginUid2().toUpperCase()) == 0 ? R.drawable.message_more_picture_normal : R.drawable.message_more_picture_normal_readdelete;
        } else if ("拍照".equals(items.get(position))) {
            return SharedPreferUtil.getReadDelete(appContext, LoginUtil.getLoginUid2().toUpperCase()) == 0 ? R.drawable.message_more_takepicture_normal : R.drawable.message_more_takepicture_normal_readdelete;
        } else if ("本地文档".equals(items.get(position))) {
            return SharedPreferUtil.getReadDelete(appContext, LoginUtil.getLoginUid2().toUpperCase()) == 0 ? R.drawable.message_more_storeage_normal : R.drawable.message_more_storeage_normal_readdelete;
        } else if ("云存储".equals(items.get(position))) {
            return SharedPreferUtil.getReadDelete(appContext, LoginUtil.getLoginUid2().toUpperCase()) == 0 ? R.drawable.message_more_cloud_normal : R.drawable.message_more_cloud_normal_readdelete;
        } else if ("Wiki协作".equals(items.get(position))) {
            return R.drawable.message_more_file_normal;
        } else if ("阅后即焚".equals(items.get(position))) {
            return R.drawable.message_more_readdelete_normal;
        } else if ("投票".equals(items.get(position))) {
            return R.drawable.message_more_vote_normal;
        } else if ("时光机".equals(items.get(position))) {
            return R.drawable.message_more_timemachine_normal;
        }
        // A label not listed here gets 0, and setBackgroundResource(0) clears the icon instead of
        // failing.
        return 0;
    }

    /**
     * 设置值
     *
     * @param position
     * @param convertView
     * @param holder
     */
    private void setVoteSelectionCreate(final int position, View convertView, ViewHolder holder) {
        // Writes through the viewholder field, which getView has just pointed at the same holder
        // passed in as holder.
        viewholder.tv_more_name.setText((CharSequence) items.get(position));
        viewholder.iv_more_image.setBackgroundResource(getDrawable(position));
    }

    public static class ViewHolder {
        ImageView iv_more_image;
        TextView tv_more_name;
        final MessageAddMoreAdapter adapter;


        public ViewHolder(MessageAddMoreAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
