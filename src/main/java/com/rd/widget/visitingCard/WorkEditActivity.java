/*
 * Editor for a list of work-experience modules. It reads a serialized "items" list of
 * ModuleConfig, an edit flag and a language from the intent, then adds one WorkEditView per config
 * to the root container. When the list is missing or empty it adds one default config with three
 * placeholder entries instead. In edit mode an add button appends blank views, and each view's
 * date field opens a year-month picker; otherwise the add button is hidden and no confirm menu
 * item appears. Confirming collects getItem() from each WorkEditView child, in order, into items
 * and returns that list with RESULT_OK.
 */
package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseActivity;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.LogUtil;
import com.rd.view.DatePickerDialogLyy;
import com.rd.widget.visitingCard.View.WorkEditView;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkEditActivity extends BaseActivity {
	/**
	 * Public request code, with the value 12, that callers can use when starting this screen for a
	 * result.
	 */
	public static final int requestCode = 12;
	public static final String INTENT_IS_EDIT = "isEdit";
	private LinearLayout root;// 工作经历根容器
	private Button addBtn;// 新增工作经历按钮
	/**
	 * Raw list that onCreate replaces with the intent extra, so it is null when that extra is
	 * absent.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Defaults to true. onCreate sets it from the intent, and the date listener reads it again at
	 * click time.
	 */
	boolean isEdit = true;
	private Language language = Language.CH;

	final void addEditView() {
		addEditView(null);
	}

	private void addEditView(ModuleConfig mConfig) {
		WorkEditView view = new WorkEditView(this, language);
		view.setIsEdit(isEdit);
		// A blank view gets the same language string, localized module name and "attributeModule"
		// as the default in onCreate, but no entries.
		if (mConfig == null) {
			mConfig = new ModuleConfig();
			mConfig.language = ModuleItemNameUtil.LanguageUtil
					.getLanguageStr(language);
			mConfig.name = ModuleNameUtil.getModuleName(
					ModuleNameUtil.ModuleNameEnum.work, language,
					getResources());
			mConfig.module = "attributeModule";
		}
		// Ensures setValues always receives a non-null entry list.
		if (mConfig.items == null) {
			mConfig.items = new ArrayList<ModuleItemEntry>();
		}

		view.setDateListener(new OnInputDateClickListener() {

			@Override
			public void dateClick(EditText view) {
				if (isEdit) {
					if (view == null) {
						LogUtil.logWarning("dateClick view is null");
						return;
					}
					String value = view.getText().toString().trim();
					Calendar calendar = Calendar.getInstance();
					try {
						// Expects "yyyy-MM": for "2015-03" the year becomes 2015, MONTH becomes 2
						// (zero-based March) and the day becomes 1. Any other shape leaves today's
						// date. A non-numeric part is logged, and the picker opens with whatever
						// fields were already set.
						String[] ss = value.split("-");
						if (ss.length == 2) {
							calendar.set(Calendar.DAY_OF_MONTH, 1);
							calendar.set(Calendar.YEAR,
									Integer.parseInt(ss[0]));
							calendar.set(Calendar.MONTH,
									Integer.parseInt(ss[1]) - 1);
						}
					} catch (Exception e) {
						LogUtil.logException(e);
					}

					// The picker writes its chosen value back into the tapped EditText in
					// year-month format.
					DatePickerDialogLyy d = new DatePickerDialogLyy(
							WorkEditActivity.this, null, calendar);
					d.setFormat(DatePickerDialogLyy.Format.yyyyMM);
					d.setResponseView(view);
					d.show();
				} else {
					LogUtil.logWarning("view is not edited");
				}
			}
		});
		view.setValues(mConfig);
		root.addView(view);
	}

	private void setEditView(WorkEditView view, ModuleConfig mConfig) {
		if (view != null) {
			view.setValues(mConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.visitingcard_eduction_list);

		root = (LinearLayout) findViewById(R.id.root);
		addBtn = (Button) findViewById(R.id.add_btn);
		items = (ArrayList) getIntent().getSerializableExtra("items");
		isEdit = getIntent().getBooleanExtra(INTENT_IS_EDIT, true);
		// Without a "language" extra the language stays CH.
		if (getIntent().hasExtra("language")) {
			language = (Language) getIntent().getSerializableExtra("language");
		}
		setTitle(ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.work,
				language, getResources()));

		if (items != null && items.size() > 0) {
			// The cast is unchecked, so every element of the extra is assumed to be a
			// ModuleConfig.
			for (ModuleConfig moduleConfig : (ArrayList<ModuleConfig>) items) {
				addEditView(moduleConfig);
			}
		} else {
			// The default module holds three identical WORK_INTOR entries, so three blank work
			// rows appear.
			ModuleConfig moduleConfig = new ModuleConfig();
			moduleConfig.name = ModuleNameUtil.getModuleName(
					ModuleNameUtil.ModuleNameEnum.work, language,
					getResources());
			moduleConfig.language = LanguageUtil.getLanguageStr(language);
			moduleConfig.module = "attributeModule";
			List<ModuleItemEntry> tempList = new ArrayList<ModuleItemEntry>();
			ModuleItemEntry itemEntry = new ModuleItemEntry();
			itemEntry.type = ItemNameUtil
					.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR);
			itemEntry.value = ItemNameUtil
					.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR_V);
			tempList.add(itemEntry);

			ModuleItemEntry itemEntry2 = new ModuleItemEntry();
			itemEntry2.type = ItemNameUtil
					.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR);
			itemEntry2.value = ItemNameUtil
					.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR_V);
			tempList.add(itemEntry2);

			ModuleItemEntry itemEntry3 = new ModuleItemEntry();
			itemEntry3.type = ItemNameUtil
					.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR);
			itemEntry3.value = ItemNameUtil
					.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR_V);
			tempList.add(itemEntry3);
			moduleConfig.items = tempList;
			addEditView(moduleConfig);
		}
		// In read-only mode nothing new can be added.
		if (!isEdit) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addEditView();
				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isEdit) {
			// The title "确定" is what onOptionsItemSelected matches on to call sureBack.
			MenuItem menuItem = menu.add("确定").setVisible(true);
			menuItem.setIcon(R.drawable.ub_ic_tab_yes_holo_light);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ("确定".equals(item.getTitle())) {
			sureBack();
		}
		switch (item.getItemId()) {
		// 点击返回图标事件
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}

	// 点击确定时执行
	private void sureBack() {
		Intent intent = new Intent();
		// Reuses the existing list object after clearing it, or creates one if the intent had
		// none.
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}
		int itemSize = root.getChildCount();
		// Children are read in display order, so the result follows the on-screen order; any child
		// that is not a WorkEditView is skipped.
		for (int i = 0; i < itemSize; i++) {
			View view = root.getChildAt(i);
			if (view != null && view instanceof WorkEditView) {
				items.add(((WorkEditView) view).getItem());
			}
		}

		// The result is returned under the same "items" key that onCreate reads, so the caller can
		// pass it back in unchanged.
		intent.putExtra("items", items);
		setResult(RESULT_OK, intent);
		finish();
	}
}
