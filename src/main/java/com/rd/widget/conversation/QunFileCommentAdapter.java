/*
 * Builds list rows for comment messages held in a raw List of MessageModel objects. Each row view
 * inflates item_comment once and caches its children in a ViewHolder stored as the view's tag.
 * Every getView call puts its holder in the shared viewholder field and hides all five text views
 * through setGone. It then shows a compact name-and-text layout when type is "threehistory", or a
 * name, trimmed date and text layout otherwise. In both modes the avatar is loaded from the
 * creator's avatar URL.
 */
package com.rd.widget.conversation;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.common.EmojiUtil;
import com.rd.common.ImageUtil;

import java.util.List;

/** 圈子消息适配器 */
public class QunFileCommentAdapter extends BaseAdapter {
	private AppContext appContext;
	/**
	 * getView casts each entry to MessageModel outside the try block, so any other element type
	 * throws ClassCastException to the caller.
	 */
	private List messageModels;
	private LayoutInflater mInflater;
	/**
	 * Compared with "threehistory" in getView; any other value, including null, picks the larger
	 * layout.
	 */
	private String type;
	public QunFileCommentAdapter(AppContext cxt, List d, String type) {
		appContext = cxt;
		this.messageModels = d;
		mInflater = LayoutInflater.from(cxt);
		this.type = type;
	}

	/**
	 * Reads the shared viewholder field, so it must run only after getView has set that field for
	 * the current row. Hiding everything first stops a recycled view from keeping text views shown
	 * by an earlier row in the other mode.
	 */
	private void setGone() {
		viewholder.tv_name.setVisibility(View.GONE);
		viewholder.tv_text.setVisibility(View.GONE);
		viewholder.tv_name_top.setVisibility(View.GONE);
		viewholder.tv_date.setVisibility(View.GONE);
		viewholder.tv_text_bottom.setVisibility(View.GONE);
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return messageModels == null ? 0 : messageModels.size();
	}

	@Override
	public Object getItem(int position) {
		return messageModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// When a recycled view arrives, the tagged holder replaces this new one below.
		viewholder = new ViewHolder();
		MessageModel contactModel = (MessageModel) messageModels.get(pos);
		if (view == null) {
			view = mInflater.inflate(R.layout.item_comment, null);
			viewholder.iv_head = (CircleImageView) view.findViewById(R.id.iv_avatar);
			viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewholder.tv_text = (TextView) view.findViewById(R.id.tv_text);
			viewholder.tv_name_top = (TextView) view
					.findViewById(R.id.tv_name_top);
			viewholder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			viewholder.tv_text_bottom = (TextView) view
					.findViewById(R.id.tv_text_bottom);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		setGone();
		try {
			if ("threehistory".equals(type)) {
				ImageUtil.setViewSize(appContext, viewholder.iv_head, 24);
				ImageLoaderManager.getInstance().displayWithLoading(
						ToastUtil.getAvatarUrl(((MessageModel) messageModels.get(pos)).getCreator()),
						viewholder.iv_head, R.drawable.image_default);
				viewholder.tv_name.setText(contactModel.getCreatorName());
				EmojiUtil.setEmojiText(appContext, null, viewholder.tv_text,
						contactModel.getMessageContent(), EmojiUtil.thumbSmall);
				viewholder.tv_name.setVisibility(View.VISIBLE);
				viewholder.tv_text.setVisibility(View.VISIBLE);
			} else {
				ImageUtil.setViewSize(appContext, viewholder.iv_head, 32);
				ImageLoaderManager.getInstance().displayWithLoading(
						ToastUtil.getAvatarUrl(((MessageModel) messageModels.get(pos)).getCreator()),
						viewholder.iv_head, R.drawable.image_default);
				viewholder.tv_name_top.setText(contactModel.getCreatorName());
				// Drops the last three characters, so a 19-character value shows its first 16. A
				// value shorter than three characters throws here and is swallowed below.
				viewholder.tv_date.setText(contactModel.getCreateDate()
						.subSequence(0, contactModel.getCreateDate().length() - 3));
				EmojiUtil.setEmojiText(appContext, null, viewholder.tv_text_bottom,
						contactModel.getMessageContent(), EmojiUtil.thumbSmall);
				viewholder.tv_name_top.setVisibility(View.VISIBLE);
				viewholder.tv_date.setVisibility(View.VISIBLE);
				viewholder.tv_text_bottom.setVisibility(View.VISIBLE);
				view.setBackgroundColor(Color.parseColor("#fdffff"));
			}
		} catch (Exception e) {
		}
		// Any exception while binding is swallowed, so the row is still returned with only the
		// views set before the failure.
		return view;
	}

	class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name;
		TextView tv_text;
		TextView tv_name_top;
		TextView tv_date;
		TextView tv_text_bottom;
	}

	/**
	 * Shared across calls and reassigned at the start of every getView.
	 */
	private ViewHolder viewholder;
}
