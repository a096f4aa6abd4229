/*
 * On any editor action, moves focus to the content field and places the cursor after its last
 * character.
 */
package com.norletor.ui.cloudnote;

import android.view.KeyEvent;
import android.widget.TextView;

class DetailActivity$25 implements TextView.OnEditorActionListener
		{
    DetailActivity$25( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
			 

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				activity.content.requestFocus();
				activity.content.setSelection(activity.content.getText().length());
				// Returning false leaves the action unconsumed.
				return false;
			}
		};
