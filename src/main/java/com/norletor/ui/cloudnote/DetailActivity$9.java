package com.norletor.ui.cloudnote;

import android.view.View;
import android.widget.AdapterView;

class DetailActivity$9 implements AdapterView.OnItemLongClickListener
	{
    DetailActivity$9( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
				 

				/**
				 * Passes 1 as the list flag. The returned value decides whether the long click is
				 * consumed.
				 */
				public boolean onItemLongClick(final AdapterView<?> adapter, final View arg1, final int position, final long arg3) {
					return activity.ItemLongClick(position, adapter, 1);
				}
			}
