/*
 * Shows download progress for one row. Each update sets the bar to the percentage, makes it
 * visible and writes the percentage into the status text.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class MessageHistoryAdapter$DownloadProgressCallback implements AsyncDownload.CallBack {
	final MessageHistoryAdapter adapter;
	private final ProgressBar progressBar;

	private final TextView textView;

	MessageHistoryAdapter$DownloadProgressCallback(MessageHistoryAdapter adapter, ProgressBar progressBar, TextView textView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.textView = textView;
	}

	@Override
	public void update(Integer progress) {
		// Without a progress bar nothing changes, even when a text view is present.
		if (progressBar != null) {
			progressBar.setProgress(progress);
			progressBar.setVisibility(View.VISIBLE);
			if (textView != null) {
				textView.setText("正在下载(" + progress + "%)");
			}
		}
	}
}
