package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseActivity;
import com.rd.bean.ModuleConfig;
import com.rd.widget.visitingCard.View.CompenyEditView;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import java.util.ArrayList;

/**
 * Edits the company modules of a card (company name and position), one CompenyEditView child of
 * root per company. On confirm the modules are returned under "items" with RESULT_OK.
 */
public class CompanyEditActivity extends BaseActivity {
	private static final String SURE = "确定";

	private LinearLayout root;// 公司信息根容器
	private Button addBtn;// 新增公司按钮
	private ArrayList items = new ArrayList();
	private Language language = Language.CH;

	/**
	 * A null config gets the default empty name and position entries; language and module name
	 * follow the current language.
	 */
	private void addEditView(ModuleConfig config) {
		CompenyEditView view = new CompenyEditView(this, language);
		view.setValues(config);
		ModuleConfig item = view.getItem();
		if (item != null) {
			item.language = LanguageUtil.getLanguageStr(language);
			item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.company, language,
					getResources());
			item.module = "attributeModule";
		}
		root.addView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.visitingcard_eduction_list);

		root = (LinearLayout) findViewById(R.id.root);
		addBtn = (Button) findViewById(R.id.add_btn);
		items = (ArrayList) getIntent().getSerializableExtra("items");
		if (getIntent().hasExtra("language")) {
			language = (Language) getIntent().getSerializableExtra("language");
		}
		setTitle(ModuleNameUtil.getModuleName(ModuleNameEnum.company, language, getResources()));

		if (items != null && items.size() > 0) {
			for (Object config : items) {
				if (config instanceof ModuleConfig) {
					addEditView((ModuleConfig) config);
				}
			}
		}
		if (root.getChildCount() == 0) {
			addEditView(null);
		}
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEditView(null);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.add(SURE).setVisible(true);
		menuItem.setIcon(R.drawable.ub_ic_tab_yes_holo_light);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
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

	// 点击确定时执行：按显示顺序收集各公司信息
	private void sureBack() {
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = root.getChildAt(i);
			if (view instanceof CompenyEditView) {
				items.add(((CompenyEditView) view).getItem());
			}
		}
		Intent intent = new Intent();
		intent.putExtra("items", items);
		setResult(RESULT_OK, intent);
		finish();
	}
}
