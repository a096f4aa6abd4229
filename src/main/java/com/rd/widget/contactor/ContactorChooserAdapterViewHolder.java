/*
 * Holds the child views of one chooser row, found once in ContactorChooserAdapter.getView and kept
 * as the row's tag so they can be reused.
 */
package com.rd.widget.contactor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;

final class ContactorChooserAdapterViewHolder {

	View vDivider;

	TextView tvCatalog;

	ImageView ivSelectedIcon;

	CircleImageView ivImage;

	TextView contactorImageName;

	ImageView ivContactorSelectMore;

	TextView tvName;

	TextView tvLabel;

	RelativeLayout rlContactorListItem;

}
