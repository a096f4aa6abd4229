/*
 * Holds the child views of one contact row. ContactorAdapter.getView finds them once and stores
 * the holder as the row's tag, so recycled rows skip the lookups.
 */
package com.rd.widget.contactor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;

final class ContactorAdapterViewHolder {
 View vDivider;

 TextView tvCatalog;

 ImageView ivSelectedIcon;

 CircleImageView ivImage;

 TextView tvCircleName;

 ImageView ivContactorSelectMore;

 TextView tvName;

 TextView tvLabel_1;

 TextView tvLabel_2;

 TextView tvLabel_3;

 TextView tvMenuName;

 TextView tvMiddle;

 View vDeviderWork;

 TextView tvWork;
 
 ImageView ivFlagV;

 RelativeLayout rlContactorListItem;
}
