/*
 * Delegates the click to the activity's shareNote.
 */
package com.norletor.ui.cloudnote;

import android.view.View;

class DetailActivity$6 implements View.OnClickListener
	{
  DetailActivity$6( DetailActivity activity){
    this.activity =activity;
  }
  DetailActivity activity;
			 

			@Override
			public void onClick(View v) {
				
				activity.shareNote();
			}
		};
