/*
 * Holds the selection icon, name and size views of one group row, plus its adapter.
 */
package com.rd.widget.contactor;

import android.widget.ImageView;
import android.widget.TextView;

public class QunSelectorAdapterViewHolder {
	ImageView ivSelectedIcon;
	final QunSelectorAdapter adapter;
	TextView tv_size,tv_name;
	public QunSelectorAdapterViewHolder(QunSelectorAdapter a){
		this.adapter = a;
	}
	
}
