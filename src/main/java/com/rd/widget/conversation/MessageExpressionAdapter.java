/*
 * Adapter that turns a list of drawable resource ids into grid cells for the picker pages. Each
 * cell layout holds two ImageViews, and the type given to the constructor decides which one is
 * made visible and filled: expression or pinup. On expression pages, a negative entry draws the
 * delete icon instead of a resource.
 */
package com.rd.widget.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rd.base.AppContext;

import java.util.List;

public class MessageExpressionAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Drawable ids shown in order; a null list yields zero cells. For the expression type, a
     * negative value is the delete-key marker rather than an id.
     */
    private List<Integer> expressions;
    private AppContext appContext;
    private ViewHolder viewholder;
    /**
     * Only the exact string expression selects the expression view. Every other value, including
     * null, falls through to the pinup view.
     */
    private String type;

    public MessageExpressionAdapter(AppContext appContext, List<Integer> expressions, String type) {
        this.appContext = appContext;
        this.expressions = expressions;
        this.type = type;
        mInflater = LayoutInflater.from(appContext);
    }

    @Override
    public int getCount() {
        return (null == expressions) ? 0 : expressions.size();
    }

    @Override
    public Object getItem(int position) {
        return this.expressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the tagged holder when a cell is recycled, so findViewById runs only for
        // newly inflated cells.
        viewholder = new ViewHolder(this);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_list_expression_item, null);
            viewholder.iv_expression = (ImageView) convertView.findViewById(R.id.iv_expression);
            viewholder.iv_pinup = (ImageView) convertView.findViewById(R.id.iv_pinup);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        if ("expression".equals(type)) {
            // Only the view for the current type is made visible here; the other keeps whatever
            // visibility the inflated layout gives it.
            viewholder.iv_expression.setVisibility(View.VISIBLE);
            // a negative entry stands for the delete key
            if (expressions.get(position) < 0)
                viewholder.iv_expression.setBackgroundResource(R.drawable.message_expression_delete_normal);
            else
                viewholder.iv_expression.setBackgroundResource(expressions.get(position));
        } else {
            viewholder.iv_pinup.setVisibility(View.VISIBLE);
            // Pinup entries are used directly as resource ids, with no sign check.
            viewholder.iv_pinup.setBackgroundResource(expressions.get(position));
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView iv_expression;
        ImageView iv_pinup;
        final MessageExpressionAdapter adapter;


        public ViewHolder(MessageExpressionAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
