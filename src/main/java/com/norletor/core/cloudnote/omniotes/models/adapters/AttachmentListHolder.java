/*
 * Caches the thumbnail, name, action, size and both divider views of one row, so
 * AttachmentListAdapter can rebind a recycled row without looking them up again.
 */
package com.norletor.core.cloudnote.omniotes.models.adapters;

import com.norletor.core.cloudnote.omniotes.models.views.SquareImageView;
import com.neopixl.pixlui.components.textview.TextView;

public class AttachmentListHolder {
	final AttachmentListAdapter adapter;
	SquareImageView thumbnailView;
	TextView nameView;
	TextView actionView;
	TextView sizeView;
	TextView topDivider;
	TextView bottomDivider;

	public AttachmentListHolder(AttachmentListAdapter adapter) {
		this.adapter = adapter;
	}

}
