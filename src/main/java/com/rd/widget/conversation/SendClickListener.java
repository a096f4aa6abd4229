/*
 * Handles the chooser's send button. With at least one file marked, it opens MessagesActivity with
 * the chat extras, fromshare set to "true" and the first marked file as sharerealpath, then closes
 * the chooser. With nothing marked it shows a type-dependent toast instead.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

/**
 * 发送按钮点击事件监听器
 */
class SendClickListener implements View.OnClickListener {

	final LocalFileChooserActivity activity;

	SendClickListener(LocalFileChooserActivity ds) {
		activity = ds;
	}

	@Override
	public void onClick(View v) {
		if (AppContextAttach.getInstance().getChooserfiles().size() > 0){
			Intent intent = new Intent();
			intent.setClass(activity.appContext, MessagesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("chattype", activity.chattype);
			bundle.putString("othersidename", activity.othersidename);
			bundle.putString("othersideid", activity.othersideid);
			bundle.putString("id", "");
			bundle.putString("fromshare", "true");
			// Only the first marked entry's path is passed on; other marked entries stay in the
			// shared selection list.
			bundle.putString("sharerealpath",((LocalFileChooser)AppContextAttach.getInstance().getChooserfiles().get(0)).getFpath());
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// The chooser closes right after MessagesActivity starts, so going back from the chat
			// skips it.
			activity.finish();
		} else {
			if (activity.type.equals("image")) {
				MessageUtils.showToast(activity.appContext, "请选择要发送的图片...");
			} else {
				MessageUtils.showToast(activity.appContext, "请选择要发送的视频...");
			}
		}
	}
}
