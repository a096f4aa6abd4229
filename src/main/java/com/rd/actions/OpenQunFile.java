package com.rd.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rd.widget.remotestoreage.RemoteFileViewActivity;

/**
 * Opens a file of a group folder. The argument is {qunid, qunname, file id, file name, size}.
 */
public class OpenQunFile implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		String[] args = (String[]) eventSource;
		Intent intent = new Intent(activity, RemoteFileViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("chattype", "qun");
		bundle.putString("qunid", args[0]);
		bundle.putString("qunname", args[1]);
		bundle.putString("fid", args[2]);
		bundle.putString("fname", args[3]);
		bundle.putString("fsize", args[4]);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
