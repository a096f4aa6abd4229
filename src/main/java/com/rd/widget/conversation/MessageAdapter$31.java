package com.rd.widget.conversation;

import android.app.Activity;
import android.content.Intent;

import com.norletor.core.Callback;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.ui.cloudnote.DetailActivity;
import com.norletor.util.ToastUtil;

/**
 * Callback for a note fetch; uid is passed on to DetailActivity as get_uid.
 */
class MessageAdapter$31 implements Callback {
	final MessageAdapter this$0;

	private final Activity val$activity;

	private final String val$uid;

	MessageAdapter$31(MessageAdapter adapter, Activity activity, String uid) {
		this.this$0 = adapter;
		this.val$activity = activity;
		this.val$uid = uid;
	}

	/**
	 * The adapter's loading dialog is dismissed on both outcomes. Failure shows the result text;
	 * success with a null note shows a deleted-note toast.
	 */
	public void exec(String result, Note note) {
		if (!ToastUtil.isSuccess(result)) {
			if (this.this$0.dialog != null) {
				this.this$0.dialog.dismiss();

			}
			ToastUtil.showToast(this.val$activity, result);
		} else {
			if (this.this$0.dialog != null) {
				this.this$0.dialog.dismiss();
			}
			if (note != null) {
				Intent intent = new Intent(this.val$activity, DetailActivity.class);
				intent.putExtra("is_read", true);
				intent.putExtra("get_uid", this.val$uid);
				intent.putExtra("note", note);
				this.this$0.mActivity.startActivity(intent);
			} else {
				ToastUtil.showToast(this.val$activity, "云笔记已被删除！");
			}
		}

	}

	@Override
	public void exec(String result, Object data) {
		// Data that is not a Note throws ClassCastException.
		exec(result, (Note) data);
	}
}
