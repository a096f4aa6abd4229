/*
 * Singleton that downloads an update file behind a progress dialog. download stores the target and
 * the callback, builds the dialog, and hands DownloadTask to TaskExecutor. The task writes the
 * paths, sizes and progress into these package-private fields, DownloadHandler copies them onto
 * the views, and the cancel listeners set cancelled to stop the loop.
 */
package com.rd.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;

import java.io.File;

public class UpdateDownloader {
	Context context;
	AppContext appContext;
	String name;
	String extension;
	String storageKey;
	File uploadFile;
	ResultCallback callback;

	String url = "";
	/** 本地保存路径 */
	String localDirectory = "";
	/** 重命名后的文件路径 */
	String localFilePath = "";
	/** 临时文件路径 */
	String tempFilePath = "";

	/** 下载进度 */
	int progress;

	/** 下载取消标志 */
	boolean cancelled;

	String downloadedSize;
	String totalSize;

	Dialog dialog;
	ProgressBar progressBar;
	TextView progressText;

	ProgressDialog progressDialog;

	/**
	 * Created as a field initialiser, so it binds to the looper of the thread that first calls
	 * getInstance.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadHandler(this);

	private Thread downloadThread;
	private Runnable downloadRunnable = new DownloadTask(this);
	private Runnable uploadRunnable = new UploadTask(this);

	private static UpdateDownloader instance;

	public static UpdateDownloader getInstance() {
		if (instance == null) {
			instance = new UpdateDownloader();
		}
		// Reset on every call, so a cancel from an earlier download does not stop the next one at
		// its first chunk.
		instance.cancelled = false;
		return instance;
	}

	private void showProgressDialog() {

		AlertDialog.Builder news_dialog = new AlertDialog.Builder(context);

		news_dialog.setTitle("正在下载...");

		LayoutInflater factory = LayoutInflater.from(context);
		View news_view = factory.inflate(R.layout.dialog_progress, null);

		progressBar = (ProgressBar) news_view.findViewById(R.id.progressBar);
		progressText = (TextView) news_view.findViewById(R.id.progressText);

		news_dialog.setView(news_view);

		news_dialog.setNegativeButton("取消", new CancelClickListener(this));

		news_dialog.setOnCancelListener(new CancelDialogListener(this));

		dialog = news_dialog.create();
		// Touching outside the dialog no longer cancels it; the back key still does, through
		// CancelDialogListener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		startDownloadThread();
	}

	private void startDownloadThread() {
		// The Thread is passed to TaskExecutor as a Runnable, and its run() calls
		// DownloadTask.run.
		downloadThread = new Thread(downloadRunnable);
		TaskExecutor.getInstance().execute(downloadThread);
	}

	public void download(Context context, String fileName, String extension,
			String url, ResultCallback callback) {
		this.context = context;
		this.name = fileName;
		this.extension = extension;
		this.url = url;
		this.callback = callback;
		// progressBar and progressText are assigned while the dialog is built, before the worker
		// starts, so message 1 always finds them set.
		showProgressDialog();
	}
}
