/*
 * Reflects download progress in a row's progress bar and label.
 */
package com.rd.widget.conversation;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadProgressCallback implements AsyncDownload.CallBack {
	private final ProgressBar progressBar;
	private final TextView textView;
	final MessageAdapter adapter;

	DownloadProgressCallback(MessageAdapter adapter, ProgressBar progressBar, TextView textView) {
		super();
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.textView = textView;
	}

	@Override
	public void update(Integer args) {
		// Without a progress bar nothing changes, even if a label exists; the bar is made visible
		// on each update so a hidden bar shows once progress arrives.
		if (progressBar != null) {
			progressBar.setProgress(args);
			progressBar.setVisibility(View.VISIBLE);
			if (textView != null) {
				textView.setText("正在下载(" + args + "%)");
			}
		}
	}
}
