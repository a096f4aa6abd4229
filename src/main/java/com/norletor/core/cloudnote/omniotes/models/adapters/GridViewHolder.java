/*
 * Caches the thumbnail, title and size views of one grid cell, so AttachmentGridAdapter can rebind
 * recycled cells without further lookups.
 */
package com.norletor.core.cloudnote.omniotes.models.adapters;

import com.norletor.core.cloudnote.omniotes.models.views.SquareImageView;
import com.neopixl.pixlui.components.textview.TextView;

public class GridViewHolder {
	final AttachmentGridAdapter adapter;
	SquareImageView thumbnailView;
	TextView titleView;
	TextView sizeView;

	public GridViewHolder(AttachmentGridAdapter adapter) {
		this.adapter = adapter;
	}

}
