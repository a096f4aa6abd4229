/*
 * Passes long clicks to ItemLongClick with flag 1; a true result consumes the event, so no
 * ordinary click follows.
 */
package com.norletor.ui.cloudnote;

import android.view.View;
import android.widget.AdapterView;

class DetailActivity$9 implements AdapterView.OnItemLongClickListener
	{
    DetailActivity$9( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
				 

				public boolean onItemLongClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
					return activity.ItemLongClick(position, adapter, 1);
				}
			}
