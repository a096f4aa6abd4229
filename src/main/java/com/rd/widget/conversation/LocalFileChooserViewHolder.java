/*
 * Caches a chooser cell's thumbnail and toggle ImageViews so recycled grid cells skip the lookups.
 */
package com.rd.widget.conversation;

import android.widget.ImageView;

class LocalFileChooserViewHolder
{
	final LocalFileChooserAdapter adapter;
	ImageView iv_localfile_file;
	ImageView iv_localfile_chooser;
	LocalFileChooserViewHolder(LocalFileChooserAdapter ds)
	{
		adapter = ds;
	}
}
