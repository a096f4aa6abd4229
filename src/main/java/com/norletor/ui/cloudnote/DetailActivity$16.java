/*
 * Applies the middle text size: content 20, title 22, and 20 for edtitextsize; the title stays two
 * units above the content, as in the sibling callbacks.
 */
package com.norletor.ui.cloudnote;

import com.norletor.core.contact.model.ContactCallback;

class DetailActivity$16 implements ContactCallback
	{
    DetailActivity$16( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
			 

			@Override
			public void callback() {
				
				activity.content.setTextSize(20);
				String contentText = activity.content.getText().toString();
				activity.content.setText(contentText);
				activity.title.setTextSize(22);
				String titleText = activity.title.getText().toString();
				activity.title.setText(titleText);
				activity.edtitextsize(20);
			}
		};
