/*
 * Refreshes the attachment views on the main thread when a message with arg1 set to 2 arrives, as
 * the download callbacks post; each adapter is skipped while it is null.
 */
package com.norletor.ui.cloudnote;

import android.os.Handler;
import android.os.Message;

class DetailActivity$1  extends Handler {
		
		DetailActivity$1(DetailActivity activity){
			this.activity = activity;
		}
		
		final DetailActivity activity;
		 

			@Override
			public void handleMessage(Message msg) {
				// Dispatches on arg1, not on what.
				switch (msg.arg1) {
				case 2:

					if (activity.mAttachmentAdapter != null) {
						activity.mAttachmentAdapter.notifyDataSetChanged();
						activity.mGridView.refresh();
					}
					if (activity.mattachmetlistAdapter != null) {
						activity.mattachmetlistAdapter.notifyDataSetChanged();
					}

					break;

				default:
					break;
				}
			}
		}
