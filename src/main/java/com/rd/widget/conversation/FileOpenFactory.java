package com.rd.widget.conversation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norletor.core.file2.FileOpener;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.util.FileUtils;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;

import java.io.File;

/**
 * Opens the file a chat message carries. context may be the application, so every screen is
 * started as a new task.
 */
public class FileOpenFactory {

	/**
	 * The remote file screen for a file message (documents, 3D files...): its group, file id,
	 * name, size and creator. null when the message has no file on the server yet.
	 */
	public Intent getFileIntent(Context context, MessageModel msg) {
		if (msg == null || CommonUtils.isBlank(msg.getLocation())) {
			return null;
		}
		Intent intent = new Intent(context, RemoteFileViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("chattype", msg.getConversationtype());
		bundle.putString("qunid", msg.getConversationId());
		String qunName = "";
		try {
			Qun qun = Qun.query(AppContext.getAppContext(), msg.getConversationId());
			if (qun != null) {
				qunName = qun.getName();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		bundle.putString("qunname", qunName);
		bundle.putString("fid", msg.getLocation());
		bundle.putString("fname", msg.getObjTitle());
		bundle.putString("fsize", msg.getObjDesc());
		bundle.putString("creator", msg.getCreator());
		bundle.putString("localfilepath", msg.getLocalFilePath());
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Shows the picture, or plays the video, of a message: its local copy when there is one,
	 * otherwise the file ownerId keeps under fileId on the server. Pictures open in the in-app
	 * browser, videos in the device's player. Returns the intent that was started, or null when
	 * nothing could be opened.
	 */
	public Intent getFileIntent(Context context, MessageModel msg, String ownerId, String fileId) {
		if (msg == null) {
			return null;
		}
		String local = msg.getLocalFilePath();
		boolean hasLocal = FileUtils.fileExists(local);
		if (!hasLocal && CommonUtils.isBlank(fileId)) {
			return null;
		}
		Intent intent;
		if (MessageType.PureVideo.equals(msg.getType())) {
			Uri uri = hasLocal ? Uri.fromFile(new File(local)) : Uri.parse(FileOpener.buildFileUrl(ownerId, fileId));
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
		} else {
			String url = hasLocal ? "file://" + local : FileOpener.buildFileUrl(ownerId, fileId);
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("Title", msg.getObjTitle() != null ? msg.getObjTitle() : "");
			intent.putExtra("url", url);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
		return intent;
	}
}
