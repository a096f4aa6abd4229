/*
 * Closes the dialog with cancel when its button is pressed and leaves the note and its attachments
 * unchanged.
 */
package com.norletor.ui.cloudnote;

import android.content.DialogInterface;

class DetailActivity$22 implements DialogInterface.OnClickListener
				{
    DetailActivity$22( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;
					 

					
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.cancel();
					}
				};
