/*
 * Gesture unlock screen that verifies drawn patterns through GestureLockHelper. On success, the
 * DOING extra decides what follows: UPDATE opens LockSetupActivity, START opens AppStart, and
 * anything else just closes the screen; the retry count is reset in each case. On failure it
 * counts down the remaining retries; at zero it saves the error time and exits the app. The back
 * key needs two presses within 1500 ms to exit, and every finish records the last use time.
 */
package com.norletor.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.norletor.core.gesturelock.GestureLockHelper;
import com.norletor.ui.common.LockPatternView;
import com.norletor.util.ToastUtil;
import com.rd.base.AppManager;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.ContactorView;
import com.rd.yun2win.AppStart;

import java.util.List;

/**
 * 解锁界面
 */
public class LockActivity extends Activity implements LockPatternView.OnPatternListener {

	private String TAG = "LockActivity";
	private LockPatternView lockPatternView;

	/**
	 * Key of the intent extra that picks where a successful unlock leads; START and UPDATE are the
	 * values it checks for.
	 */
	public static final String DOING = "doing";
	public static final String START = "START";
	public static final String UPDATE = "UPDATE";

	/**
	 * Time of the last back press that did not exit; starting at 0 makes the first press count as
	 * a first press.
	 */
	private long exitTimeMillis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);

		lockPatternView = (LockPatternView) this
				.findViewById(R.id.activity_locker);
		lockPatternView.setOnPatternListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTimeMillis = System.currentTimeMillis();
			// A press more than 1500 ms after the previous counted one, or in the same
			// millisecond, is treated as a first press. For example, presses at 10,000 and 11,000
			// ms are 1,000 ms apart, so the second one exits.
			if (currentTimeMillis - exitTimeMillis == 0
					|| currentTimeMillis - exitTimeMillis > 1500) {
				exitTimeMillis = System.currentTimeMillis();
				// While the contact panel is visible, the first press hides it, clears the sort
				// models and reloads the contacts in NORMAL mode instead of showing the exit hint.
				if (ContactorView.ll_contactor_deal != null
						&& ContactorView.ll_contactor_deal.getVisibility() == View.VISIBLE) {
					ContactorView.ll_contactor_deal.setVisibility(View.GONE);
					AppContextAttach.getInstance().getSortModels().clear();
					AppContextAttach.getInstance().loadContactorViewContactors(
							"NORMAL");
				} else
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// Returning here without calling super keeps the default back handling from
				// closing the screen.
				return false;
			}
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Every finish, including the one inside exit, records the last use time in
		// GestureLockHelper.
		super.finish();
		GestureLockHelper.updateLastUseTime();
	}

	/**
	 * 直接退出程序
	 */
	private void exit() {
		finish();
		final AppManager appManager = AppManager.getAppManager();
		appManager.AppExit(getApplicationContext());
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List pattern) {
		Log.d(TAG, "onPatternDetected");
		// The drawn cells are turned into a string and checked against the stored gesture
		// password.
		boolean verify = GestureLockHelper.verifyGesturePassword(LockPatternView
				.patternToString(pattern));
		if (verify) {
			// 验证通过
			if (UPDATE.equals(getIntent().getStringExtra(DOING))) {
				// 修改手势密码
				getIntent().removeExtra(DOING);
				Intent intent = new Intent(this, LockSetupActivity.class);
				startActivity(intent);
				finish();
			} else if (START.equals(getIntent().getStringExtra(DOING))) {// 启动
				getIntent().removeExtra(DOING);
				Intent intent = new Intent(this, AppStart.class);
				startActivity(intent);
				finish();
			} else {
				// 目前只是单纯的退出LockActivity
				finish();
			}

			// Runs after whichever branch above was taken, so any successful unlock resets the
			// retry count.
			GestureLockHelper.resetRetries();

		} else {
			// 验证失败
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// The toast shows the count before it is decremented. With 1 remaining, the user sees
			// 1 and the count drops to 0; the next failure then saves the error time and exits the
			// app.
			int remaining = GestureLockHelper.getRemainingRetries();
			if (remaining > 0) {
				// 剩余重试次数
				ToastUtil
						.show(this, String.format(
								getString(R.string.gesture_password_error),
								remaining));
				GestureLockHelper.decrementRetries();
			} else {
				// 无重试次数，不再允许重试
				GestureLockHelper.saveErrorTime();
				exit();
			}
		}
	}
}
