/*
 * Binds feedback MessageModel entries to rows of feedback_display_item, showing the creator name,
 * the message text and a trimmed creation time. Each row is inflated once and then reused through
 * a ViewHolder kept in the view's tag.
 */
package com.rd.widget.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

public class FeedBackDisplayAdapter extends BaseAdapter {

	private AppContext appContext;
	private List<MessageModel> messageModels;

	public FeedBackDisplayAdapter(AppContext appContext, List<MessageModel> messageModels) {
		this.appContext = appContext;
		this.messageModels = messageModels;
	}

	private void setDatas(int position, View convertView, ViewHolder holder) {
		holder.tv_feedback_name.setText(messageModels.get(position).getCreatorName());
		holder.tv_feedback_context.setText(messageModels.get(position).getMessageContent());
		String time = messageModels.get(position).getCreateDate();
		// Drops the first two and last three characters, so a 9-character "abcdefghi" shows
		// "cdef". Values of 5 characters or fewer, or a null time, show empty.
		if(time != null && time.length()>5){
			String laststring = time.substring(2, time.length()-3);
			time = laststring;
		}else{
			time = "";
		}
		holder.tv_feedback_time.setText(time);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return messageModels != null ? messageModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messageModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view already carries its holder, so it is inflated and searched only when it
		// is new.
		if (convertView == null) {
			convertView = LayoutInflater.from(appContext).inflate(R.layout.feedback_display_item, null);
			holder = new ViewHolder();
			holder.tv_feedback_name = (TextView) convertView.findViewById(R.id.tv_feedback_name);
			holder.tv_feedback_context = (TextView) convertView.findViewById(R.id.tv_feedback_context);
			holder.tv_feedback_time = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If binding throws, the row keeps whatever text its recycled view last showed.
		try {
			setDatas(position, convertView, holder);
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_feedback_name;
		TextView tv_feedback_context;
		TextView tv_feedback_time;
	}
}
