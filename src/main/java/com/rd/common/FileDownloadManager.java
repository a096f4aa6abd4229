/*
 * Downloads a file behind a cancellable progress dialog, then opens it with an app that handles
 * its type, all through one shared instance. downloadFile stores the context, url, name and tag,
 * copies tag into downloadUrl, and shows the dialog, which then starts a worker thread for
 * progressRunnable through TaskExecutor. The handler, both runnables and the dialog listeners are
 * built with a reference to this instance, and its package-private fields are reachable from them.
 * Because the instance is reused, each call overwrites the previous call's fields.
 */
package com.rd.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;

import java.io.File;

public class FileDownloadManager {
	private static FileDownloadManager instance;
	Context context;
	private String cacheDir = "";
	String errorMessage;
	Dialog dialog;
	TextView progressText;
	ProgressBar progressBar;
	int progress;
	Handler handler = new DownloadHandler2(this);
	boolean cancelled;

	String url;
	String fileName;
	String fileExtension;
	String tag = "";
	String openingMessage = "";
	String filePath = "";
	String mimeType ="";
	String downloadUrl;
	String localDirectory;
	String tempFilePath;
	String totalSize = "";
	String downloadedSize = "";
	private Thread downloadThread;
	private Runnable progressRunnable = new UpdateDownloadTask(this);
	private Runnable openFileRunnable = new FileDownloadTask(this);

	/**
	 * Each call resets cancelled to false on the shared instance before returning it.
	 */
	public static FileDownloadManager getInstance() {
		if (instance == null) {
			instance = new FileDownloadManager();
		}
		instance.cancelled = false;
		return instance;
	}

	private String getFileExtension(String url) {
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			ext = ext.toLowerCase();

			return ext;
		}
	}

	/**
	 * The bar and text views are stored in fields before the worker thread starts at the end.
	 */
	private void showProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("正在打开");
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.progressdialog, null);
		progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		progressText = (TextView) view
				.findViewById(R.id.progressText);
		builder.setView(view);
		// The Cancel button and a cancel event, such as the back key, both go to abort listeners
		// given this instance.
		builder.setNegativeButton("取消", new AbortClickListener(this));
		builder.setOnCancelListener(new AbortCancelListener(this));
		dialog = builder.create();
		// A touch outside won't close the dialog, so it closes only through the button, a cancel
		// event or code.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		this.startDownloadThread();
	}

	/**
	 * The thread is kept in downloadThread and started through TaskExecutor rather than directly.
	 */
	private void startDownloadThread() {
		this.downloadThread = new Thread(this.progressRunnable);
		TaskExecutor.getInstance().startThread(this.downloadThread);
	}

	/**
	 * Does nothing when no file exists at filePath.
	 */
	final void openDownloadedFile() {
		File file = new File(this.filePath);
		if (file.exists()) {
			Uri uri = Uri.parse("file://" +file.toString());
			MimeTypeMap mime = MimeTypeMap.getSingleton(); 
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			// getFileExtension returns ".ext", and substring(1) drops the dot for MimeTypeMap. A
			// path whose extension comes back null throws here, before the try.
			String type = mime.getMimeTypeFromExtension(this.getFileExtension(uri.toString()).substring(1));
			intent.setDataAndType(uri, type);
			// Needed because an activity started from a context that isn't an Activity must start
			// in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			try {
				this.context.startActivity(intent); 
			} catch (ActivityNotFoundException e) {
				// Shown when no installed app handles the type; other launch failures get the
				// longer message below.
				MessageUtils.showToast(this.context, "无法打开此类文件");
			} catch (Exception e) {
				MessageUtils.showToast(this.context, "您的设备无法直接打开此文件，请先安装对应的App(如 PdfViewer)"); 
			}
		}
	}

	
	/**
	 * context must be able to show a dialog, such as an Activity, because the dialog is built and
	 * shown right away.
	 */
	public  void downloadFile(Context context , String url , String fileName , String tag) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.tag = tag;
		// The tag is the address the bytes are fetched from (see FileActivity).
		this.downloadUrl = tag;
		showProgressDialog();
	}
}
