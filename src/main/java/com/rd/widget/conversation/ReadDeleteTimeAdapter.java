package com.rd.widget.conversation;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.yun2win.R;

import java.util.List;

/**
 * Reading times offered for a read-and-burn message ("10秒", "1小时"...). Tapping a row selects it
 * and clears the others, so at most one RDTime is selected; the screen reads the selection when the
 * dialog is confirmed. type is the kind of message the times are for (MessageType.Text,
 * PureImage...).
 */
public class ReadDeleteTimeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List times;
    private AppContext appContext;
    private String type;

    public ReadDeleteTimeAdapter(AppContext appContext, List times, String type) {
        this.appContext = appContext;
        this.times = times;
        this.type = type;
        mInflater = LayoutInflater.from(appContext);
    }

    @Override
    public int getCount() {
        return (null == times) ? 0 : times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tvTime;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_read_delete_time_seletion_item, null);
            tvTime = (TextView) convertView.findViewById(R.id.tv_read_delete_time);
            convertView.setTag(tvTime);
        } else {
            tvTime = (TextView) convertView.getTag();
        }
        RDTime time = (RDTime) times.get(position);
        tvTime.setText(time.getTime());
        tvTime.setSelected(time.isSelected());
        // the chosen time is shown in the app's green
        tvTime.setTextColor(time.isSelected() ? Color.parseColor("#1cc09f") : Color.parseColor("#333333"));
        convertView.setSelected(time.isSelected());
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < times.size(); i++) {
                    ((RDTime) times.get(i)).setSelected(i == position);
                }
                notifyDataSetChanged();
            }
        };
        // the row and its label both choose the time
        convertView.setOnClickListener(choose);
        tvTime.setOnClickListener(choose);
        return convertView;
    }

    /**
     * One reading time: its label, and whether it is the chosen one.
     */
    public static class RDTime {
        private String time;
        private boolean selected;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
