package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseActivity;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.ChooseValuesView;
import com.rd.widget.visitingCard.View.ChooseValuesView.ItemValue;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片字段的多值选择：当前值（以逗号分隔）逐项列出并选中，可点选取消，也可输入新值。
 * 确定后以 "value" 返回选中的值，逗号分隔。
 */
public class ChooseValuesActivity extends BaseActivity {

	/**
	 * 可选择值的字段
	 */
	public enum ChooseType {
		supply, demand, educationalHistory, industryClassify, hobbiesInterests
	}

	private static final String INTENT_TYPE = "chooseType";
	private static final String INTENT_VALUE = "value";
	private static final String INTENT_LANGUAGE = "language";
	private static final String SURE = "确定";

	private ChooseValuesView chooseValuesView;

	/**
	 * @param value 字段当前的值，逗号分隔
	 */
	public static void setIntent(Intent intent, ChooseType type, String value, Language language) {
		if (intent != null) {
			intent.putExtra(INTENT_TYPE, type);
			intent.putExtra(INTENT_VALUE, value);
			intent.putExtra(INTENT_LANGUAGE, language);
		}
	}

	private static ItemNamesEnum getItemName(ChooseType type) {
		if (type == ChooseType.supply) {
			return ItemNamesEnum.SUPPLYDEMAND_SUPPLY;
		} else if (type == ChooseType.demand) {
			return ItemNamesEnum.SUPPLYDEMAND_DEMAND;
		} else if (type == ChooseType.educationalHistory) {
			return ItemNamesEnum.SCHOOL_INTOR;
		} else if (type == ChooseType.industryClassify) {
			return ItemNamesEnum.PERSONALINFO_INDUSTRY;
		} else if (type == ChooseType.hobbiesInterests) {
			return ItemNamesEnum.PERSONALINFO_HOBBIES;
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		ChooseType type = (ChooseType) intent.getSerializableExtra(INTENT_TYPE);
		Language language = Language.CH;
		if (intent.hasExtra(INTENT_LANGUAGE)) {
			Language l = (Language) intent.getSerializableExtra(INTENT_LANGUAGE);
			if (l != null) {
				language = l;
			}
		}
		ItemNamesEnum itemName = getItemName(type);
		if (itemName != null) {
			setTitle(ItemNameUtil.getItemName(itemName, language, getResources()));
		}

		// 当前值逐项选中显示
		List<ItemValue> items = new ArrayList<ItemValue>();
		String value = intent.getStringExtra(INTENT_VALUE);
		if (!CommonUtils.isBlank(value)) {
			for (String v : value.split(",")) {
				if (!CommonUtils.isBlank(v)) {
					ItemValue itemValue = new ItemValue();
					itemValue.value = v.trim();
					itemValue.isSelected = true;
					items.add(itemValue);
				}
			}
		}
		chooseValuesView = new ChooseValuesView(this, language, type);
		setContentView(chooseValuesView.getView(items));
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
			finish();
		}
		return true;
	}

	/**
	 * 返回选中的值，去掉末尾的逗号，例如 "a,b"
	 */
	private void sureBack() {
		String value = chooseValuesView.getSelectedValue();
		if (value == null) {
			value = "";
		}
		if (value.endsWith(",")) {
			value = value.substring(0, value.length() - 1);
		}
		Intent intent = new Intent();
		intent.putExtra(INTENT_VALUE, value);
		setResult(RESULT_OK, intent);
		finish();
	}
}
