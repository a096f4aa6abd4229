/*
 * Same deletion as the other confirm handler: other 0 removes from the grid attachments, anything
 * else from the list attachments, then the matching view is refreshed and the attachment is
 * removed from the note's full list.
 */
package com.norletor.ui.cloudnote;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.norletor.core.cloudnote.omniotes.models.Attachment;

class DetailActivity$21 implements DialogInterface.OnClickListener
		{
    DetailActivity$21( DetailActivity activity,final AdapterView<?> parent, final int position, final int other){
      this.activity =activity;
      this.parent=parent;
      this.position=position;
      this.other=other;
    }
    DetailActivity activity;
		private final AdapterView<?> parent;
		private final int position;
		private final int other;
					 

		
		public void onClick(final DialogInterface dialog, final int which) {
			// Fetched before removal, because removing from the collection shifts later items into
			// this position.
			final Attachment att = (Attachment) parent.getAdapter().getItem(position);

			if (other == 0)
			{
				activity.noteTmp.getGridAttachments().remove(position);
				activity.mAttachmentAdapter.notifyDataSetChanged();
				activity.mGridView.refresh();
			} else
			{
				activity.noteTmp.getListAttachments().remove(position);
				activity.mattachmetlistAdapter.notifyDataSetChanged();
			}
			activity.noteTmp.getAttachmentsList().remove(att);
		}
	}
