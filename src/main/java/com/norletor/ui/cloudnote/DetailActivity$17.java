package com.norletor.ui.cloudnote;

import com.norletor.core.contact.model.ContactCallback;

class DetailActivity$17 implements ContactCallback
	{
    DetailActivity$17( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
			 

			/**
			 * Large size: body 25, title 2 larger at 27. edtitextsize receives the body size.
			 */
			@Override
			public void callback() {
				
				activity.content.setTextSize(25);
				String str = activity.content.getText().toString();
				activity.content.setText(str);
				activity.title.setTextSize(27);
				String str2 = activity.title.getText().toString();
				activity.title.setText(str2);
				activity.edtitextsize(25);
			}
		};
