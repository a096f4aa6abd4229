package com.rd.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;
import com.rd.bean.VersionInfo;

import java.io.File;

/**
 * App update: asks the server for the latest version (VersionCheckTask / VersionCheckHandler),
 * offers the update, downloads the package under ytw/Update with a progress dialog
 * (ApkDownloadTask / UpdateProgressHandler) and starts the installer.
 */
public class UpdateManager {

	private static UpdateManager instance;

	Context context;
	VersionInfo versionInfo;
	/** Shown while a check asked for by the user runs; closing it drops the result. */
	ProgressDialog checkDialog;
	Dialog downloadDialog;
	ProgressBar progressBar;
	TextView progressText;
	/** Built on the thread that first calls getInstance (the main thread). */
	Handler progressHandler = new UpdateProgressHandler(this);

	int currentVersionCode;
	String downloadUrl;
	String updateLog;
	String downloadDir;
	String apkPath;
	String tmpPath;
	String totalSizeText;
	String downloadedText;
	int progressValue;
	boolean cancelled;

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Checks for a newer version. With force (the user asked), a waiting dialog is shown and the
	 * outcome is always reported; otherwise only a newer version is offered.
	 */
	public void checkUpdate(Context context, boolean force) {
		this.context = context;
		try {
			currentVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LogUtil.logException(e);
			currentVersionCode = 0;
		}
		if (force) {
			checkDialog = ProgressDialog.show(context, null, "正在检测，请稍后...", true, true);
		} else if (checkDialog != null && checkDialog.isShowing()) {
			return;
		}
		TaskExecutor.getInstance().execute(
				new VersionCheckTask(this, new VersionCheckHandler(this, force)));
	}

	/**
	 * 0: already the latest version; 1: the version information could not be fetched.
	 */
	void showCheckResult(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示");
		if (type == 0) {
			builder.setMessage("您当前已经是最新版本");
		} else {
			builder.setMessage("无法获取版本更新信息");
		}
		builder.setPositiveButton("确定", new DismissClickListener(this));
		builder.create().show();
	}

	/**
	 * Offers the new version with its update log.
	 */
	void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateLog);
		builder.setPositiveButton("立即更新", new RetryClickListener(this));
		builder.setNegativeButton("以后再说", new DismissClickListener(this));
		builder.create().show();
	}

	/**
	 * Shows the progress dialog, then downloads on a worker thread.
	 */
	void startDownload() {
		cancelled = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在下载新版本");
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		progressText = (TextView) view.findViewById(R.id.update_progress_text);
		builder.setView(view);
		builder.setNegativeButton("取消", new CancelFlagClickListener(this));
		builder.setOnCancelListener(new CancelFlagCancelListener(this));
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		TaskExecutor.getInstance().startThread(new Thread(new ApkDownloadTask(this)));
	}

	/**
	 * Starts the package installer on the downloaded file; nothing happens when it is missing.
	 */
	void installApk() {
		if (apkPath == null) {
			return;
		}
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
