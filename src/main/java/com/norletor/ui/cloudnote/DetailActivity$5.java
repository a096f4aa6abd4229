/*
 * Closes the activity on click by calling finish.
 */
package com.norletor.ui.cloudnote;

import android.view.View;

class DetailActivity$5 implements View.OnClickListener
	{
    DetailActivity$5( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
			 

	
			public void onClick(final View v) {
				activity.finish();
			}
		};
