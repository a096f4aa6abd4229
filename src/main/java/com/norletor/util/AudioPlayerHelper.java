/*
 * Single shared recorder and player for voice clips kept as .aac files under voiceDir on external
 * storage. Recording runs prepareRecorder, then prepare and start; if any of these throws, the
 * recorder is released and the recording flag cleared, and stopRecording later stops and releases
 * it. Playback handles one clip at a time: play returns at once while playing is set. That flag
 * and the player are cleared by stopPlaying, or by PlaybackCompletionListener when the clip ends.
 */
package com.norletor.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 语音管理类
 * 
 */

public class AudioPlayerHelper {
	private String filePath;
	private MediaRecorder recorder;
	MediaPlayer player;
	private boolean recording = false;
	boolean playing;

	public static final String voiceDir = android.os.Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/lyy/voice/";

	/** Same folder as voiceDir. */
	public static final String basePath = voiceDir;
	/** Same folder as voiceDir. */
	public static final String cacheDir = voiceDir;
	// made after voiceDir is set: the constructor creates that folder
	private static AudioPlayerHelper instance = new AudioPlayerHelper();

	private AudioPlayerHelper() {
		File f = new File(voiceDir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static AudioPlayerHelper getInstance() {
		return instance;
	}

	private void prepareRecorder() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// A path is reused only while no file exists there, so after a recording has written its
		// file the next one gets a fresh name, voiceDir + current milliseconds + ".aac".
		if (CommonUtils.isBlank(filePath) || new File(filePath).exists()) {
			filePath = voiceDir + System.currentTimeMillis() + ".aac";
		}
		recorder.setOutputFile(filePath);
		// Set before prepare and start have run; startRecording clears it again if either of them
		// throws.
		recording = true;
	}

	public String getFilePath() {
		return filePath;
	}

	@SuppressWarnings("static-access")
	public void play(String filePath, final PlaybackListener listener) {
		if (playing)
			return;
		if (CommonUtils.isBlank(filePath))
			return;
		player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.setVolume(0.7f, 0.7f);
			player.prepare();
			player.start();
			if (listener != null)
				listener.starPlay();
			// Set only after start returns; if prepare or start throws, playing stays false and a
			// later play call is not blocked.
			playing = true;
			player.setOnCompletionListener(new PlaybackCompletionListener(this,
					listener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public void startRecording() throws IOException {
		boolean started = false;
		try {
			prepareRecorder();
			recorder.prepare();
			recorder.start();
			started = true;
		} finally {
			if (!started) {
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
				recording = false;
			}
		}
	}

	public int getAmplitudeLevel() {
		try {
			if (recorder != null && recording) {
				// getMaxAmplitude gives at most 32767, so the level runs from 0 to 12; for example
				// 13500 / 2700 = 5.
				return recorder.getMaxAmplitude() / 2700;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	@SuppressWarnings("static-access")
	public void stopRecording() {
		try {
			if (recorder != null && recording) {
				try {
					recorder.stop();
				} finally {
					recorder.release();
					recorder = null;
					recording = false;
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}

	}

	/** Same as stopPlaying. */
	public void stopPlay() {
		stopPlaying();
	}

	/** Same as stopPlaying. */
	public void stop() {
		stopPlaying();
	}

	/** Same as stopPlaying. */
	public void stopPlayback() {
		stopPlaying();
	}

	@SuppressWarnings("static-access")
	public void stopPlaying() {
		try {
			if (playing) {
				player.release();
				player = null;
				playing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
