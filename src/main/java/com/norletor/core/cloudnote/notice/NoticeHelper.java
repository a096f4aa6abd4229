package com.norletor.core.cloudnote.notice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A short message shown as a coloured bar across the top of an activity's content, removed
 * again after the style's duration. makeText builds it and show() puts it on screen.
 */
public class NoticeHelper {

	private static final List<NoticeHelper> showing = new ArrayList<NoticeHelper>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final Activity activity;
	private final CharSequence text;
	private final Notice style;
	private TextView view;

	protected NoticeHelper(Activity activity, CharSequence text, Notice style) {
		this.activity = activity;
		this.text = text;
		this.style = style;
	}

	public static NoticeHelper makeText(Activity activity, CharSequence text, Notice style) {
		return new NoticeHelper(activity, text, style);
	}

	public static NoticeHelper makeText(Activity activity, int textResId, Notice style) {
		return new NoticeHelper(activity, activity.getString(textResId), style);
	}

	/** Shows the bar; an empty text or a finishing activity shows nothing. */
	public void show() {
		if (activity == null || activity.isFinishing() || text == null || text.length() == 0) {
			return;
		}
		View content = activity.findViewById(android.R.id.content);
		if (!(content instanceof ViewGroup)) {
			return;
		}
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(style != null ? style.backgroundColor : Color.DKGRAY);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		((ViewGroup) content).addView(view, params);
		showing.add(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		}, style != null ? style.durationMillis : 3000);
	}

	void hide() {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = null;
		showing.remove(this);
	}

	/** Removes every bar that is still showing. */
	public static void cancelAll() {
		handler.removeCallbacksAndMessages(null);
		for (NoticeHelper n : new ArrayList<NoticeHelper>(showing)) {
			n.hide();
		}
	}
}
