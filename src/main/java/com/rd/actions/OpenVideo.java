package com.rd.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rd.common.LogUtil;

import java.io.File;

/**
 * Plays a video with the device's player. The argument is its http url or a local file path;
 * without one nothing is played.
 */
public class OpenVideo implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		if (eventSource == null || eventSource.toString().trim().length() == 0) {
			return;
		}
		String path = eventSource.toString().trim();
		Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
