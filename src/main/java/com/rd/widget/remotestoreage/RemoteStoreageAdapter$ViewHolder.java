package com.rd.widget.remotestoreage;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's child views and is stored as that row's tag, so recycled rows skip
 * findViewById.
 */
public class RemoteStoreageAdapter$ViewHolder {
		TextView tv_name;
		TextView tv_date;
		ImageView img_type;
		CheckBox cb_file;
		TextView tv_size;
		final RemoteStoreageAdapter adapter;

		public RemoteStoreageAdapter$ViewHolder(RemoteStoreageAdapter adapter) {
			this.adapter = adapter;
		}
	}
