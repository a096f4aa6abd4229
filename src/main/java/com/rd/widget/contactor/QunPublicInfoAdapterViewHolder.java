/*
 * Holds the name label and avatar view of one member grid cell, with its owning adapter.
 */
package com.rd.widget.contactor;

import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;

class QunPublicInfoAdapterViewHolder {
	final QunPublicInfoAdapter adapter;
	QunPublicInfoAdapterViewHolder(QunPublicInfoAdapter a) {
		adapter = a;
	}
	TextView tv_qun_member_name;
	CircleImageView iv_qun_member_head;
}
