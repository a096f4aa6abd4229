/*
 * Forwards long clicks to ItemLongClick with flag 0 and returns its result, which tells the view
 * whether the long click was consumed.
 */
package com.norletor.ui.cloudnote;

import android.view.View;
import android.widget.AdapterView;

class DetailActivity$8 implements AdapterView.OnItemLongClickListener
	{
    DetailActivity$8( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
				 

				public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					return activity.ItemLongClick(position, parent, 0);

				}
			}
