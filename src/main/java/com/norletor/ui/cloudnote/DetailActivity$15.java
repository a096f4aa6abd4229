/*
 * Applies the small text size: content 14 and title 16, then passes 14 to edtitextsize.
 */
package com.norletor.ui.cloudnote;

import com.norletor.core.contact.model.ContactCallback;

class DetailActivity$15 implements ContactCallback
	{
    DetailActivity$15( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
	 

		@Override
		public void callback() {
			activity.content.setTextSize(14);
			// Re-setting each view from its string form replaces any styled text with plain text.
			String contentText = activity.content.getText().toString();
			activity.content.setText(contentText);
			activity.title.setTextSize(16);
			String titleText = activity.title.getText().toString();
			activity.title.setText(titleText);
			activity.edtitextsize(14);
		}
	};
