/*
 * Base activity for SlidingMenu fragment screens, with the same lifecycle duties as the Sherlock
 * base. It registers with AppManager, uses a transparent action bar icon, logs key-dispatch
 * exceptions, reports to the statistics service, and checks the gesture lock on resume and pause.
 * It also ignores any exception thrown during onDestroy.
 */
package com.rd.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norletor.core.gesturelock.GestureLockHelper;
import com.norletor.ui.sns.LockActivity;
import com.rd.common.LogUtil;
import com.rd.common.TransparentDrawableHolder;
import com.tencent.stat.StatService;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

	@Override
	protected void onDestroy() {
		// Any exception from the superclass teardown is dropped without logging, so onDestroy
		// never throws from here.
		try {
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		if (getSupportActionBar() != null) {
			Drawable logDrawable = TransparentDrawableHolder
					.getTransparentDrawable(getApplication());
			if (logDrawable != null) {
				getSupportActionBar().setIcon(logDrawable);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			return super.dispatchKeyEvent(event);
		} catch (Exception e) {
			LogUtil.logException(e);
			// Returning true marks the failed key event as handled, so it goes no further.
			return true;
		}
	}

	@Override
	public void finish() {
		AppManager.getAppManager().popActivity(this);

		super.finish();
	}



	@Override
	protected void onResume() {
		super.onResume();

		StatService.onResume(this);// 对统计模块状态管理,此行代码必须插入到每个Activity的onResume()

		if (GestureLockHelper.hasGestureLock()) {
			// Resuming past the gesture-lock timeout starts LockActivity. Resuming within it only
			// refreshes the last-use time.
			if (GestureLockHelper.isUseTimedOut()) {
				Intent intent = new Intent(BaseSlidingFragmentActivity.this,
						LockActivity.class);
				startActivity(intent);
			} else {
				GestureLockHelper.updateLastUseTime();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);// 对统计模块状态管理,此行代码必须插入到每个Activity的onPause()

		if (GestureLockHelper.hasGestureLock()) {
			GestureLockHelper.updateLastUseTime();
		}
	}

}
