package com.norletor.ui.sns;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norletor.core.gesturelock.GestureLockHelper;
import com.norletor.ui.common.LockPatternView;
import com.norletor.util.ToastUtil;

import java.util.List;

/**
 * 设置手势密码：画两次相同的图案后保存
 */
public class LockSetupActivity extends Activity implements LockPatternView.OnPatternListener {

	private static final String TAG = "LockSetupActivity";
	/** 图案至少连接的点数 */
	private static final int MIN_CELLS = 4;

	private LockPatternView lockPatternView;
	private TextView tipTV;
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		tipTV = (TextView) findViewById(R.id.lock_setup_tip);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_setup_pattern);
		lockPatternView.setOnPatternListener(this);
		tipTV.setText("请绘制手势密码");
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
		if (pattern.size() < MIN_CELLS) {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			ToastUtil.show(this, "至少连接" + MIN_CELLS + "个点，请重新绘制");
			return;
		}
		String drawn = LockPatternView.patternToString(pattern);
		if (firstPattern == null) {
			firstPattern = drawn;
			lockPatternView.clearPattern();
			tipTV.setText("请再次绘制手势密码");
		} else if (firstPattern.equals(drawn)) {
			GestureLockHelper.saveGesturePassword(drawn);
			GestureLockHelper.resetRetries();
			GestureLockHelper.updateLastUseTime();
			ToastUtil.show(this, "手势密码设置成功");
			finish();
		} else {
			firstPattern = null;
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			tipTV.setText("两次绘制不一致，请重新绘制");
		}
	}
}
