/*
 * Handles the chooser's preview button. With at least one file marked, an image chooser opens
 * ImagePreviewActivity with the chat extras, and a video chooser runs the "actions.OpenVideo"
 * action on the first marked path. With nothing marked it shows a toast that depends on the type.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.actions.ActionRunner;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.MessageUtils;

class PreviewClickListener implements View.OnClickListener {

	final LocalFileChooserActivity activity;

	PreviewClickListener(LocalFileChooserActivity ds) {
		activity = ds;
	}

	@Override
	public void onClick(View v) {
		if (AppContextAttach.getInstance().getChooserfiles().size() > 0){
			if(activity.type.equals("image")){
				Intent intent = new Intent();
				intent.setClass(activity.appContext, ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("chattype", activity.chattype);
				bundle.putString("othersidename", activity.othersidename);
				bundle.putString("othersideid", activity.othersideid);
				bundle.putString("id", "");
				// No "type" key is put here, so ImagePreviewActivity only receives the chat extras
				// and an empty id.
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}else{
				// The video cap is 1, so the first marked entry is the only marked one.
				ActionRunner.runActionByName("actions.OpenVideo",activity,((LocalFileChooser)AppContextAttach.getInstance().getChooserfiles().get(0)).getFpath());
			}
		} else {
			if (activity.type.equals("image")) {
				MessageUtils.showToast(activity.appContext, "请选择要发送的图片...");
			} else {
				MessageUtils.showToast(activity.appContext, "请选择要发送的视频...");
			}
		}
	}
}
