package com.rd.widget.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.common.ValueHolder;
import com.rd.yun2win.R;

import java.util.List;

/**
 * Tabs under the emoji picker ("经典", "大表情"...): one name per ValueHolder. The screen handles the
 * clicks.
 */
public class MessageExpressionMenuAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List menus;
    private AppContext appContext;

    public MessageExpressionMenuAdapter(AppContext appContext, List menus) {
        this.appContext = appContext;
        this.menus = menus;
        mInflater = LayoutInflater.from(appContext);
    }

    @Override
    public int getCount() {
        return (null == menus) ? 0 : menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_list_expression_menu_item, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_expresstion_menu_name);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(((ValueHolder) menus.get(position)).getName());
        return convertView;
    }

}
