/*
 * Adapter for a row of on/off markers, in which each Boolean picks the on or off drawable for one
 * cell. While binding, it also shows or hides MessagesActivity.gv_expression_index depending on
 * whether MessagesActivity.vp_pager is visible. Both of those static views must therefore be set
 * before this adapter binds any cell.
 */
package com.rd.widget.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rd.base.AppContext;

import java.util.List;

public class MessageExpressionIndexAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * One entry per marker: true draws message_expression_on and false draws the off image. A null
     * list yields no markers.
     */
    private List<Boolean> indexs;
    private AppContext appContext;
    private ViewHolder viewholder;

    public MessageExpressionIndexAdapter(AppContext appContext, List<Boolean> indexs) {
        this.appContext = appContext;
        this.indexs = indexs;
        mInflater = LayoutInflater.from(appContext);
    }

    @Override
    public int getCount() {
        return (null == indexs) ? 0 : indexs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.indexs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell brings its own holder from the tag, so the lookup of iv_expression_index
        // happens only on first inflation.
        viewholder = new ViewHolder(this);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_list_expression_index_item, null);
            viewholder.iv_expression = (ImageView) convertView.findViewById(R.id.iv_expression_index);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        if (indexs.get(position))
            viewholder.iv_expression.setBackgroundResource(R.drawable.message_expression_on);
        else
            viewholder.iv_expression.setBackgroundResource(R.drawable.message_expression_off);
        // Runs on every cell bind. While vp_pager is visible the index grid is hidden, and
        // otherwise it is shown, so its visibility follows the pager each time the grid redraws.
        if (MessagesActivity.vp_pager.getVisibility() == View.VISIBLE) {
            MessagesActivity.gv_expression_index.setVisibility(View.GONE);
        } else {
            MessagesActivity.gv_expression_index.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView iv_expression;
        final MessageExpressionIndexAdapter adapter;


        public ViewHolder(MessageExpressionIndexAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
