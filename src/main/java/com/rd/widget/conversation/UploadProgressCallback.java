/*
 * Shows upload progress on a row's bar and label; at 100 the label becomes a tap-to-view prompt
 * and the bar is hidden.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class UploadProgressCallback implements AsyncMultiPartPost.CallBack {
	private final TextView textView;
	private final ProgressBar progressBar;
	final MessageAdapter adapter;

	UploadProgressCallback(MessageAdapter adapter, ProgressBar progressBar, TextView textView) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.textView = textView;
	}

	@Override
	public void update(Integer args) {
		// Without a progress bar nothing changes, label included.
		if (progressBar != null) {
			progressBar.setProgress(args);
			if (textView != null) {
				// Any value below 100, such as 42, shows as 正在上传(42%) and keeps the bar visible.
				if (args == 100) {
					textView.setText("点击查看");
				} else {
					textView.setText("正在上传(" + args + "%)");
				}
			}
			if (args == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
}
