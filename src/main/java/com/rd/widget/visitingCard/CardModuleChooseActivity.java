package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseActivity;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片模块选择。每个内置模块一行，自定义模块（add）按已有的个数各占一行，另留一行可新加一个；
 * 基本信息和公司为必选。确定后以 "modules" 返回选中的模块（ModuleNameEnum），已有模块保持原顺序，
 * 新选的按列表顺序排在后面。
 */
public class CardModuleChooseActivity extends BaseActivity {
	private static final String INTENT_MODULES = "modules";
	private static final String INTENT_IS_CREATE = "isCreate";
	private static final String SURE = "确定";

	private ListView listView;
	/** 每行对应的模块 */
	private List<ModuleNameEnum> rows = new ArrayList<ModuleNameEnum>();
	/** 打开时已有的模块（编辑时由调用方传入） */
	private ArrayList<ModuleNameEnum> currentModules = new ArrayList<ModuleNameEnum>();

	/**
	 * @param modules 当前名片上的模块（ModuleNameEnum），按显示顺序
	 */
	public static void setIntent(Intent intent, ArrayList modules, boolean isCreate) {
		if (intent != null) {
			intent.putExtra(INTENT_MODULES, modules);
			intent.putExtra(INTENT_IS_CREATE, isCreate);
		}
	}

	private String getRowName(ModuleNameEnum m) {
		if (m == ModuleNameEnum.add) {
			return "自定义模块";
		}
		return ModuleNameUtil.getModuleName(m, Language.CH, getResources());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("模块选择");

		ArrayList modules = (ArrayList) getIntent().getSerializableExtra(INTENT_MODULES);
		if (modules != null) {
			for (Object o : modules) {
				if (o instanceof ModuleNameEnum) {
					currentModules.add((ModuleNameEnum) o);
				}
			}
		}
		int addCount = 0;
		for (ModuleNameEnum m : currentModules) {
			if (m == ModuleNameEnum.add) {
				addCount++;
			}
		}
		for (ModuleNameEnum m : ModuleNameEnum.values()) {
			if (m != ModuleNameEnum.add) {
				rows.add(m);
			}
		}
		for (int i = 0; i <= addCount; i++) {
			rows.add(ModuleNameEnum.add);
		}

		List<String> names = new ArrayList<String>();
		for (ModuleNameEnum m : rows) {
			names.add(getRowName(m));
		}
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		setContentView(listView);

		int addChecked = 0;
		for (int i = 0; i < rows.size(); i++) {
			ModuleNameEnum m = rows.get(i);
			boolean checked;
			if (m == ModuleNameEnum.add) {
				checked = addChecked < addCount;
				addChecked++;
			} else {
				checked = ModuleNameUtil.isMustMudule(m) || currentModules.contains(m);
			}
			listView.setItemChecked(i, checked);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 必选模块不能取消
				if (ModuleNameUtil.isMustMudule(rows.get(position))) {
					listView.setItemChecked(position, true);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem itemSure = menu.add(SURE).setVisible(true);
		itemSure.setIcon(R.drawable.ub_ic_tab_yes_holo_light);
		itemSure.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (SURE.equals(item.getTitle())) {
			sureBack();
		} else if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return true;
	}

	private void sureBack() {
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		ArrayList<ModuleNameEnum> chosen = new ArrayList<ModuleNameEnum>();
		int addChosen = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (checked.get(i)) {
				if (rows.get(i) == ModuleNameEnum.add) {
					addChosen++;
				} else {
					chosen.add(rows.get(i));
				}
			}
		}
		// 已有模块保持原来的顺序，新选的排在后面
		ArrayList<ModuleNameEnum> result = new ArrayList<ModuleNameEnum>();
		for (ModuleNameEnum m : currentModules) {
			if (m == ModuleNameEnum.add) {
				if (addChosen > 0) {
					result.add(m);
					addChosen--;
				}
			} else if (chosen.remove(m)) {
				result.add(m);
			}
		}
		result.addAll(chosen);
		for (int i = 0; i < addChosen; i++) {
			result.add(ModuleNameEnum.add);
		}
		Intent intent = new Intent();
		intent.putExtra(INTENT_MODULES, result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
