/*
 * Holds the view references of one document row so recycled rows skip findViewById.
 * DocumentListAdapter.getView fills iv_image, tv_title, tv_wiki_1 and tv_send, and stores the
 * holder as the row's tag.
 */
package com.norletor.ui.documentCollaboration.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;

/**
 * 描述：Wiki文档 ViewHolder类
 */
class HoldView { // 封装好的ViewHolder类
	final DocumentListAdapter adapter;
	HoldView(DocumentListAdapter adapter){
		this.adapter = adapter;
	}
	CircleImageView iv_image;
	TextView tv_title;
	TextView tv_wiki_1;
	TextView tv_wiki_2;

	CircleImageView create_civ; // 创建
	TextView create_name_tv;
	TextView up_tv; // 更新
	CircleImageView up_civ;
	TextView comment_tv;
	TextView content_tv;
	TextView title_tv;

	TextView update_time_tv;
	CircleImageView update_civ;
	TextView update_name_tv;

	TextView part_tv;
	LinearLayout create_ll;
	LinearLayout part_ll;
	LinearLayout up_ll;
	LinearLayout label_ll;
	LinearLayout share_ll;

	TextView share_tv;
	TextView tv_send;
}
