/*
 * Holds one result row's child views so recycled rows skip repeated findViewById lookups.
 */
package com.rd.widget.searchdialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    TextView tvCatalog;
    ImageView ivIcon;
    TextView tvName;
    TextView tvContent;

    View divider;
    View help;
}
