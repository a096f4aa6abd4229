/*
 * Delegates the click to the activity's topMoreClick.
 */
package com.norletor.ui.cloudnote;

import android.view.View;

class DetailActivity$14 implements View.OnClickListener
	{
    DetailActivity$14( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
			 

			@Override
			public void onClick(View v) {
				activity.topMoreClick();

			}
		};
