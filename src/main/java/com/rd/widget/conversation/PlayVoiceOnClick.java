/*
 * Toggles playback of the voice message tagged on the tapped view: tapping the clip that is
 * playing stops it, and any other tap stops the current clip and plays the new one. The clip is
 * read from the audio cache or the file opener's copy, and downloaded first when neither copy is
 * usable.
 */
package com.rd.widget.conversation;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.norletor.core.file.FileApi;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.PlaybackListener;
import com.norletor.util.AudioPlayerHelper;

import java.io.File;

final class PlayVoiceOnClick implements View.OnClickListener {
	final MessageAdapter adapter;

	PlayVoiceOnClick(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// 停止正在播放的
		if (adapter.ivPlaying != null) {
			// 单击正在播放的停止掉，并且图标变为原图标
			adapter.setStopPlayRecord(adapter.ivPlaying);
			if (adapter.ivPlaying == v) {
				adapter.ivPlaying = null;
				return;
			}
		}
		// 立即播放
		adapter.ivPlaying = v;
		LinearLayout llMySideVoiceItem = (LinearLayout) v.getParent();
		// Child 1 of the tapped view's parent is taken as the voice icon, whose background must be
		// an AnimationDrawable for the cast below.
		final View ivVoice = llMySideVoiceItem.getChildAt(1);

		AnimationDrawable animation = (AnimationDrawable) ivVoice
				.getBackground();
		MessageModel model;
		model = (MessageModel) v.getTag();
		File voiceFile = new File(AudioPlayerHelper.cacheDir
				+ new File(model.getObjTitle()).getName());
		if (!voiceFile.exists()) {
			voiceFile = FileOpener.getFile(model.getObjTitle());
		}
		final PlaybackListener listener = new PlayVoiceListener(this, model, v, animation);
		// Files under 10 bytes count as unusable, so they are deleted and fetched again.
		if ((voiceFile.exists() && voiceFile.length() >= 10)) {
			adapter.util.play(voiceFile.getAbsolutePath(), listener);
		} else {
			// 文件不存在
			voiceFile.delete();
			FileApi.downloadCloudFileKeyed(model.getCreator(),
					model.getObjTitle(), voiceFile.getName(),
					"voice", adapter.mContext, new PlayVoiceDownloadCallback(
							this, listener));
		}
	}
}
