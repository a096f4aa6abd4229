package com.rd.widget.conversation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.ui.cloudnote.DetailActivity;
import com.rd.common.MessageUtils;

/**
 * Click on a message. Notes messages open the note; any other type launches the intent captured at
 * construction.
 */
class MessageAdapter$29 implements View.OnClickListener {
	final MessageAdapter this$0;
	private final MessageModel val$mm;
	private final Intent val$intent;
	
	MessageAdapter$29(MessageAdapter adapter, MessageModel model, Intent intent) {
		this.this$0 = adapter;
		this.val$mm = model;
		this.val$intent = intent;
	}

	@Override
	public void onClick(View view) {
		if (MessageType.Notes.equals(this.val$mm.getType())) {
			// Location must be "noteId|uid"; index 1 is read in both branches.
			String[] locations = this.val$mm.getLocation().split("\\|");
			Note note = NoteDatabaseHelper.getInstance(this.this$0.mActivity).getNote(locations[0]);
			if (note == null) {
				// When the note is not stored locally, a non-cancelable progress dialog is kept on
				// the adapter while getnetnote fetches it.
				this.this$0.dialog = ProgressDialog.show(this.this$0.mActivity, "", "正在加载笔记...", true, false);
				try {
					this.this$0.getnetnote(locations[0], this.this$0.mActivity,locations[1]);
				} catch (Exception e) {
					e.printStackTrace();
					MessageUtils.showToast(this.this$0.mContext, "加载失败...");
				}

			} else {
				Intent intent = new Intent(this.this$0.mActivity, DetailActivity.class);
				intent.putExtra("is_read", true);
				intent.putExtra("get_uid",locations[1]);
				intent.putExtra("note", note);
				this.this$0.mActivity.startActivity(intent);
			}
		} else {
			this.this$0.mActivity.startActivity(this.val$intent);
		}

	}
}
