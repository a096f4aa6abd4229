/*
 * Applies the largest text size: content 25, title 27, and 25 for edtitextsize; re-setting each
 * text from its string drops any styling spans.
 */
package com.norletor.ui.cloudnote;

import com.norletor.core.contact.model.ContactCallback;

class DetailActivity$17 implements ContactCallback
	{
    DetailActivity$17( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
			 

			@Override
			public void callback() {
				
				activity.content.setTextSize(25);
				String contentText = activity.content.getText().toString();
				activity.content.setText(contentText);
				activity.title.setTextSize(27);
				String titleText = activity.title.getText().toString();
				activity.title.setText(titleText);
				activity.edtitextsize(25);
			}
		};
