/*
 * Fields are package-private so NoteAdapter fills them once per inflated row and reads them on
 * rebind. rowView takes the background colour, and thumbnail shows the first attachment's preview.
 */
package com.norletor.core.cloudnote.omniotes.models.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.cloudnote.omniotes.models.views.SquareImageView;

/**
 * The ViewHolder used by {@link NoteAdapter} class.
 */
class NoteViewHolder {
	View rowView;
	View header;
	TextView titleView;
	TextView subtitleView;
	TextView dateView;
	ImageView starIcon;
	ImageView reminderIcon;
	ImageView shareButton;
	ImageView deleteButton;
	ImageView locationIcon;
	ImageView lockIcon;
	SquareImageView thumbnail;

}
