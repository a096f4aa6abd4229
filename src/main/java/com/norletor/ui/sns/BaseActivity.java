/*
 * Provides a shared screen frame. onCreate inflates a base layout that holds a top bar and a
 * content area, and the overridden setContentView puts each subclass layout inside that content
 * area instead of replacing the window. Each activity registers with AppManager when created and
 * is popped from it in finish, which the top-bar exit button reaches through close(). onPause and
 * onResume report to StatService and keep the gesture-lock last-use time, opening LockActivity
 * once it has timed out. Subclasses must call setContentView only after super.onCreate, because it
 * needs fields set there.
 */
package com.norletor.ui.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.core.gesturelock.GestureLockHelper;
import com.rd.base.AppManager;
import com.rd.common.CommonUtils;
import com.tencent.stat.StatService;

public class BaseActivity extends Activity {
	public Context _context;
	RelativeLayout _layout_base_content;
	LinearLayout _layout_top_bar;

	/**
	 * Subclasses override this to clean up before finishing, and the exit button calls it.
	 */
	protected void close() {
		finish();
	}

	private void render() {
		findViewById(R.id.btn_top_bar_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	// 设置标题
	protected void setTitle(String title) {
		if (!CommonUtils.isBlank(title)) {
			TextView textView = (TextView) findViewById(R.id.text_top_bar_message);
			textView.setText(title);
			ImageView imageView = (ImageView) findViewById(R.id.img_top_bar_icon);
			imageView.setImageResource(R.drawable.hint_app);
		}
	}

	protected void setTitleSingleLine(boolean isSingleLine) {
		TextView textView = (TextView) findViewById(R.id.text_top_bar_message);
		textView.setSingleLine(isSingleLine);
	}

	@Override
	public void finish() {
		AppManager.getAppManager().popActivity(this);
		super.finish();
	}

	public LinearLayout getTopBar() {
		return _layout_top_bar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any content is set, so it runs before super.setContentView below.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		AppManager.getAppManager().addActivity(this);
		// Calls the superclass version directly because the override needs _layout_base_content,
		// which can only be found after this layout exists.
		super.setContentView(R.layout.activity_base);

		_context = getBaseContext();
		render();

		_layout_base_content = (RelativeLayout) findViewById(R.id.layout_base_content);
		_layout_top_bar = (LinearLayout) findViewById(R.id.layout_top_bar);

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Records the time of leaving so that the next onResume can measure how long the app was
		// idle.
		if (GestureLockHelper.hasGestureLock()) {
			GestureLockHelper.updateLastUseTime();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// 手势锁超时则跳转到解锁界面
		if (GestureLockHelper.hasGestureLock()) {
			if (GestureLockHelper.isUseTimedOut()) {
				Intent intent = new Intent(this, LockActivity.class);
				startActivity(intent);
			} else {
				GestureLockHelper.updateLastUseTime();
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		View contentView = LayoutInflater.from(_context).inflate(layoutResID,
				null);
		_layout_base_content.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
}
