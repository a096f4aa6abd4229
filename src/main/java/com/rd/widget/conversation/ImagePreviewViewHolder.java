/*
 * Caches the preview item's ImageView so recycled Gallery views skip the lookup.
 */
package com.rd.widget.conversation;

import android.widget.ImageView;

class ImagePreviewViewHolder
{
	final ImagePreviewAdapter adapter;
	ImageView iv_image_preview;
	
	ImagePreviewViewHolder(ImagePreviewAdapter ds)
	{
		adapter = ds;
	}
}
