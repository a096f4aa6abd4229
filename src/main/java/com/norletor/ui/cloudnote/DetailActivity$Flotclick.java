package com.norletor.ui.cloudnote;

import android.os.Bundle;
import android.view.View;

import com.rd.widget.conversation.StoreageFileSelectActivity;

class DetailActivity$Flotclick implements View.OnClickListener
	{
    DetailActivity$Flotclick( DetailActivity activity){
      this.activity =activity;
    };
    DetailActivity activity;

	
			/**
			 * Each action starts its capture or picker and then toggles the floating menu closed.
			 */
			public void onClick(View v) {
				switch (v.getId())
				{
					case R.id.popup_notes_camera:
						activity.takePhoto();
						activity.flotmenu.toggle();
						break;
					case R.id.popup_notes_voice:
						activity.startRecording();
						activity.flotmenu.toggle();
						break;
					case R.id.popup_notes_video:
						activity.takeVideo();
						activity.flotmenu.toggle();
						break;
					case R.id.popup_notes_file:
						// Reuses the activity's shared intent. Its extras carry type "notefile",
						// and the result comes back with request code 7.
						activity.intent.setClass(activity, StoreageFileSelectActivity.class);
						
						Bundle mbundle = new Bundle();
						mbundle.putString("type", "notefile");
						activity.intent.putExtras(mbundle);
						
						activity.startActivityForResult(activity.intent, 7);
						activity.flotmenu.toggle();
						break;
					case R.id.popup_notes_sketch:
						// null starts a new sketch. Editing an existing sketch passes its
						// attachment instead.
						activity.takeSketch(null);
						activity.flotmenu.toggle();
						break;
				}

			}
		};
