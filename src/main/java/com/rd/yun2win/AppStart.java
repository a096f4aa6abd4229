package com.rd.yun2win;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norletor.core.gesturelock.GestureLockHelper;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.sns.LockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.widget.conversation.PushService;

/**
 * 启动界面：首次使用进入向导，未登录进入登录，设了手势密码且久未使用先解锁，否则进入主界面
 */
public class AppStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent;
		if (WelcomeActivity.isFirstUse(this)) {
			intent = new Intent(this, WelcomeActivity.class);
		} else {
			UserInfo user = AppContextAttachForStart.getInstance()
					.initLoginInfo(this);
			if (user == null || !AppContextAttachForStart.getInstance().isLogin()) {
				intent = new Intent(this, LoginActivity.class);
			} else if (GestureLockHelper.hasGestureLock()
					&& GestureLockHelper.isUseTimedOut()) {
				intent = new Intent(this, LockActivity.class);
				intent.putExtra(LockActivity.DOING, LockActivity.START);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
		}
		startActivity(intent);
		finish();
	}

	/** 当前最上层界面的类名，取不到时为 "" */
	public static String getTopActivityName(Context context) {
		String name = PushService.getTopActivityName(context);
		return name == null ? "" : name;
	}
}
