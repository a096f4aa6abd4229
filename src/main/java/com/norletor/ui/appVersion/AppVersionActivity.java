package com.norletor.ui.appVersion;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rd.base.BaseSherlockActivity;
import com.rd.common.UpdateManager;
import com.rd.yun2win.R;

/**
 * 版本信息：当前版本，检查更新
 */
public class AppVersionActivity extends BaseSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_version);
		setTitle("版本更新");
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.app_version_current)).setText("当前版本：" + versionName);
		findViewById(R.id.app_version_check).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager.getInstance().checkUpdate(AppVersionActivity.this, true);
			}
		});
	}
}
