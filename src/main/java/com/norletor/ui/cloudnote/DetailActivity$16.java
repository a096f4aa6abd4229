package com.norletor.ui.cloudnote;

import com.norletor.core.contact.model.ContactCallback;

class DetailActivity$16 implements ContactCallback
	{
    DetailActivity$16( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
			 

			/**
			 * Medium size: body 20, title 2 larger at 22. edtitextsize receives the body size.
			 */
			@Override
			public void callback() {
				
				activity.content.setTextSize(20);
				String str = activity.content.getText().toString();
				activity.content.setText(str);
				activity.title.setTextSize(22);
				String str2 = activity.title.getText().toString();
				activity.title.setText(str2);
				activity.edtitextsize(20);
			}
		};
