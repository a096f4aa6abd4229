/*
 * Shows a single-choice list of options. onCreate reads a type extra, and only the type
 * "membercheck" fills three fixed options, none preselected, and binds them to a
 * QunInfoSettingsAdapter. Any other type leaves the list without an adapter.
 */
package com.rd.widget.contactor;

import android.os.Bundle;
import android.widget.ListView;

import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;

import java.util.ArrayList;
import java.util.List;

public class QunInfoSettingsActivity extends BaseSherlockActivity {

	private ListView lv_selection;

	// 适配器
	private QunInfoSettingsAdapter settingsAdapter;

	// 上下文传参的数据
	private AppContext appContext;
	private String type;

	// 当前显示的内容
	private List settings = new ArrayList<QunInfoSettingsAdapter.Setting>();

	private void init() {
		if ("membercheck".equals(type)) {
			setMemberCheckDatas();
			settingsAdapter = new QunInfoSettingsAdapter(appContext, settings,
					type);
			lv_selection.setAdapter(settingsAdapter);
		}
	}

	private void prepareControls(Bundle bundle) {
		// A missing extra becomes an empty string, so init builds nothing. A null bundle throws
		// here and is swallowed in onCreate.
		type = bundle.getString("type", "");
		lv_selection = (ListView) findViewById(R.id.lv_selection);
	}

	// 判断的数据
	private void setMemberCheckDatas() {
		// Clearing first keeps repeated calls from appending duplicate options.
		settings.clear();

		QunInfoSettingsAdapter.Setting setting1 = new QunInfoSettingsAdapter.Setting();
		setting1.setSelection("不需要");
		setting1.setSelectbool(false);
		QunInfoSettingsAdapter.Setting setting2 = new QunInfoSettingsAdapter.Setting();
		setting2.setSelection("需要管理员验证");
		setting2.setSelectbool(false);
		QunInfoSettingsAdapter.Setting setting3 = new QunInfoSettingsAdapter.Setting();
		setting3.setSelection("拒绝任何人加入");
		setting3.setSelectbool(false);
		settings.add(setting1);
		settings.add(setting2);
		settings.add(setting3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		setContentView(R.layout.qun_info_selection);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		try {
			appContext = (AppContext) getApplication();
			// Extras are read before init because init branches on the type they set.
			prepareControls(getIntent().getExtras());

			init();

		} catch (Exception e) {
		}
	}

}
