/*
 * Forwards item clicks to the activity's ItemClick with 1 as the last argument, where the sibling
 * item listener passes 0.
 */
package com.norletor.ui.cloudnote;

import android.view.View;
import android.widget.AdapterView;

class DetailActivity$10 implements AdapterView.OnItemClickListener
	{
  DetailActivity$10( DetailActivity activity){
    this.activity =activity;
  }
DetailActivity activity;
	
		 

			public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
				activity.ItemClick(adapter, v, position, 1);

			}
		}
