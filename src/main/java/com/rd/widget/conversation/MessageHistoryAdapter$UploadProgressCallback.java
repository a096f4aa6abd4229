/*
 * Reflects upload progress on one row. Values below 100 show the bar and an uploading percentage.
 * Exactly 100 hides the bar and switches the text to the view prompt.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class MessageHistoryAdapter$UploadProgressCallback implements AsyncMultiPartPost.CallBack {
	final MessageHistoryAdapter adapter;
	private final ProgressBar progressBar;
	private final TextView textView;

	MessageHistoryAdapter$UploadProgressCallback(MessageHistoryAdapter adapter, ProgressBar progressBar, TextView textView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.textView = textView;
	}
	
	@Override
	public void update(Integer progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
			if (textView != null) {
				// Only the value 100 counts as finished; for example, 99 still shows the bar and
				// the percentage text.
				if (progress == 100) {
					textView.setText("点击查看");
				} else {
					textView.setText("正在上传(" + progress + "%)");
				}
			}
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
}
