package com.norletor.ui.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.norletor.util.AudioPlayerHelper;
import com.rd.common.LogUtil;

import java.io.File;

/**
 * Hold-to-talk button of the chat screen. Pressing starts a recording through AudioPlayerHelper;
 * releasing stops it and hands the file to the RecrodListener. A recording shorter than one
 * second, or one the finger slid off the button to cancel, is thrown away.
 */
public class RecordButton extends Button {

	private static final long MIN_DURATION = 1000;
	private static final String TEXT_IDLE = "按住 说话";
	private static final String TEXT_RECORDING = "松开 结束";

	/**
	 * Told about each finished recording.
	 */
	public interface RecrodListener {
		void onFinishRecord(String path);
	}

	private RecrodListener listener;
	private long startTime;
	private boolean recording;

	public RecordButton(Context context) {
		super(context);
		setText(TEXT_IDLE);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(TEXT_IDLE);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setText(TEXT_IDLE);
	}

	public void setOnRecrodListener(RecrodListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			return true;
		case MotionEvent.ACTION_UP:
			// released outside the button: cancel
			boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0
					&& event.getY() <= getHeight();
			finishRecord(inside);
			return true;
		case MotionEvent.ACTION_CANCEL:
			finishRecord(false);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void startRecord() {
		try {
			AudioPlayerHelper.getInstance().startRecording();
			recording = true;
			startTime = System.currentTimeMillis();
			setText(TEXT_RECORDING);
			setPressed(true);
		} catch (Exception e) {
			LogUtil.logException(e);
			AudioPlayerHelper.getInstance().stopRecording();
			recording = false;
			Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void finishRecord(boolean keep) {
		setText(TEXT_IDLE);
		setPressed(false);
		if (!recording) {
			return;
		}
		recording = false;
		AudioPlayerHelper helper = AudioPlayerHelper.getInstance();
		helper.stopRecording();
		String path = helper.getFilePath();
		if (keep && System.currentTimeMillis() - startTime < MIN_DURATION) {
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			keep = false;
		}
		if (!keep) {
			if (path != null) {
				new File(path).delete();
			}
			return;
		}
		if (listener != null && path != null) {
			listener.onFinishRecord(path);
		}
	}
}
