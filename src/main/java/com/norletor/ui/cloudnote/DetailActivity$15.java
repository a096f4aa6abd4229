package com.norletor.ui.cloudnote;

import com.norletor.core.contact.model.ContactCallback;

class DetailActivity$15 implements ContactCallback
	{
    DetailActivity$15( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
	 

		/**
		 * Small size: body 14, title 2 larger at 16. edtitextsize receives the body size.
		 */
		@Override
		public void callback() {
			activity.content.setTextSize(14);
			String str = activity.content.getText().toString();
			activity.content.setText(str);
			activity.title.setTextSize(16);
			String str2 = activity.title.getText().toString();
			activity.title.setText(str2);
			activity.edtitextsize(14);
		}
	};
