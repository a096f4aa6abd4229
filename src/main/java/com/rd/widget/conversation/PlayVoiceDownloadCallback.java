package com.rd.widget.conversation;

import com.norletor.core.DownloadCallback;
import com.norletor.util.PlaybackListener;
import com.rd.common.CommonUtils;

import java.io.File;

class PlayVoiceDownloadCallback implements DownloadCallback {
	private final PlaybackListener listener;
	final PlayVoiceOnClick owner;

	PlayVoiceDownloadCallback(PlayVoiceOnClick owner,
			PlaybackListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	/**
	 * Plays the clip unless the key passes CommonUtils.isEmail. Otherwise the file is only
	 * scheduled for deletion at VM exit. A failed download brings no file and plays nothing.
	 */
	public void exec(String fileSaveKey, File file) {
		if (file == null) {
			return;
		}
		if (CommonUtils.isEmail(fileSaveKey)) {
			file.deleteOnExit();
		} else {
			owner.adapter.util.play(file.getAbsolutePath(), listener);
		}
	}

	@Override
	public void onProgress(int total, int progress) {
	}

	/**
	 * Generic entry point; the output must be a File or the cast throws.
	 */
	@Override
	public void exec(String saveFileKey, Object output) {
		exec(saveFileKey, (File) output);
	}
}
