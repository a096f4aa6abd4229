/*
 * Opens the tapped attachment for sketch editing after confirmation, but only if its file still
 * exists on disk; otherwise it shows the missing-file message from resources.
 */
package com.norletor.ui.cloudnote;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.util.ToastUtil;

import java.io.File;

class DetailActivity$19 implements DialogInterface.OnClickListener
			{
    DetailActivity$19( DetailActivity activity,final AdapterView<?> parent, final int position){
      this.activity =activity;
      this.parent=parent;
      this.position=position;
    }
    DetailActivity activity;
			private final AdapterView<?> parent;
			private final int position;
				 

				public void onClick(final DialogInterface dialog, final int which) {
					final Attachment imsg = (Attachment) parent.getAdapter().getItem(position);

					final int index = position;
					boolean exist =  new File(imsg.getPath()).exists();
					if (!exist)
					{
						ToastUtil.showToast(activity, activity.getResources().getString(R.string.nofileti));
					} else
					{
						// The attachment is kept in sketchEdited as well as passed to takeSketch,
						// so the activity still holds it after this handler returns.
						activity.sketchEdited = imsg;
						activity.takeSketch(activity.sketchEdited);
					}
				}
			};
