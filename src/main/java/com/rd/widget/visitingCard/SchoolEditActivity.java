/*
 * Edits a list of school module configs as stacked edit views and returns them to the caller.
 * onCreate reads the items, edit flag and language from the intent. It adds one view per config,
 * or one default block with intro, major, name and time entries. In edit mode, date fields open a
 * year-month picker that writes back into the field. Choice fields start ChooseValuesActivity, and
 * its "value" result is written into the remembered TextView. The confirm menu item collects every
 * child view's item into the "items" result extra.
 */
package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseActivity;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.LogUtil;
import com.rd.view.DatePickerDialogLyy;
import com.rd.view.DatePickerDialogLyy.Format;
import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;
import com.rd.widget.visitingCard.View.SchoolEditView;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchoolEditActivity extends BaseActivity {

	/**
	 * Intent extra key; when false, date and choose clicks only log, the add button is hidden and
	 * no confirm item appears.
	 */
	public static final String INTENT_IS_EDIT = "isEdit";

	public static final int requestCode = 11;
	private LinearLayout root;

	private Button addBtn;

	/**
	 * Replaced in onCreate by the intent's "items" extra, which may be null, and rebuilt in
	 * sureBack.
	 */
	private ArrayList<ModuleConfig> items = new ArrayList();

	boolean isEdit = true;

	private ModuleItemNameUtil.Language language = ModuleItemNameUtil.Language.CH;

	final void addEditView() {
		addEditView(null);
	}

	/**
	 * A null config becomes a default with the language, the localized school module name and
	 * "attributeModule", with an empty entry list so setValues gets a non-null list.
	 */
	private void addEditView(ModuleConfig m) {
		SchoolEditView ee = new SchoolEditView(this, language);
		ee.setIsEdit(isEdit);
		if (m == null) {
			m = new ModuleConfig();
			m.language = ModuleItemNameUtil.LanguageUtil.getLanguageStr(language);
			m.name = ModuleItemNameUtil.ModuleNameUtil.getModuleName(ModuleNameEnum.school, language, getResources());
			m.module = "attributeModule";
		}
		if (m.items == null) {
			m.items = new ArrayList<ModuleItemEntry>();
		}
		ee.setDateListener(new OnInputDateClickListener() {

			@Override
			public void dateClick(EditText v) {
				if (isEdit) {
					if (v == null) {
						com.rd.common.LogUtil.logWarning("dateClick view is null");
					} else {
						// Text like "2015-03" sets day 1, year 2015 and month index 2. Other
						// shapes keep today's date. On a parse error, fields set before it stay
						// set, for example day 1 if the year fails.
						String values = v.getText().toString().trim();
						Calendar calendar = Calendar.getInstance();
						try {
							String[] str = values.split("-");
							if (str.length == 2) {
								calendar.set(calendar.DAY_OF_MONTH, 1);
								calendar.set(calendar.YEAR, Integer.parseInt(str[0]));
								calendar.set(calendar.MONTH, Integer.parseInt(str[1]) - 1);
							}
						} catch (Exception e) {
							LogUtil.logException(e);
						}
						// 跳转到日期选择器
						DatePickerDialogLyy datePickerDialogLyy = new DatePickerDialogLyy(SchoolEditActivity.this, null, calendar);
						datePickerDialogLyy.setFormat(Format.yyyyMM);
						datePickerDialogLyy.setResponseView(v);
						datePickerDialogLyy.show();
					}
				} else {
					LogUtil.logWarning("view is noe edit");
				}
			}
		});
		// Only TextView sources are handled, since the chosen value is written back with setText.
		ee.setInputChooseClickListener(new com.rd.widget.visitingCard.View.interfaces.InputChooseClickListener() {

			@Override
			public void chooseClick(android.view.View v, ChooseType type, String title) {
				if (isEdit) {
					if (v != null) {
						if (v instanceof TextView) {
							startChooseValue((TextView) v, title, type);
						}
					}
				} else {
					LogUtil.logWarning("view is noe edit");
				}
			}
		});
		ee.setValues(m);
		root.addView(ee);
	}

	private void setEditView(SchoolEditView ev, ModuleConfig im) {
		if (ev != null) {
			ev.setValues(im);
		}
	}

	/**
	 * The view is stored before the launch, so the result for request 10001 can reach it.
	 */
	final void startChooseValue(TextView v, String title, ChooseType type) {
		chooseValueTextView = v;
		Intent intent = new Intent(this, ChooseValuesActivity.class);
		ChooseValuesActivity.setIntent(intent, type, title, language);
		startActivityForResult(intent, 10001);
	}

	private TextView chooseValueTextView;

	/**
	 * The list is cleared and refilled in screen order from SchoolEditView children only.
	 */
	private void sureBack() {
		Intent i = new Intent();
		if (items == null) {
			items = new ArrayList<ModuleConfig>();
		} else {
			items.clear();
		}
		int countInt = root.getChildCount();
		for (int c = 0; c < countInt; c++) {
			View ev = root.getChildAt(c);
			if (ev != null) {
				if (ev instanceof SchoolEditView) {
					SchoolEditView ee = (SchoolEditView) ev;
					items.add(ee.getItem());
				}
			}
		}
		i.putExtra("items", items);
		this.setResult(RESULT_OK, i);
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 10001 with data is applied, writing its "value" extra into
		// the stored TextView.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				if (chooseValueTextView != null) {
					if (data != null) {
						String value = data.getStringExtra("value");
						chooseValueTextView.setText(value);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_edit_school);
		root = (LinearLayout) this.findViewById(R.id.root);
		addBtn = (Button) this.findViewById(R.id.addItem);
		items = (ArrayList<ModuleConfig>) getIntent().getSerializableExtra("items");
		isEdit = getIntent().getBooleanExtra(INTENT_IS_EDIT, true);
		if (getIntent().hasExtra("language")) {
			language = (ModuleItemNameUtil.Language) getIntent().getSerializableExtra("language");
		}
		setTitle(ModuleItemNameUtil.ModuleNameUtil.getModuleName(ModuleNameEnum.school, language, getResources()));
		if (items != null && items.size() > 0) {
			for (ModuleConfig m : items) {
				addEditView(m);
			}
		} else {
			ModuleConfig m = new ModuleConfig();
			m.language = ModuleItemNameUtil.LanguageUtil.getLanguageStr(language);
			m.name = ModuleItemNameUtil.ModuleNameUtil.getModuleName(ModuleNameEnum.school, language, getResources());
			m.module = "attributeModule";
			List<ModuleItemEntry> list = new ArrayList<ModuleItemEntry>();
			ModuleItemEntry entry = new ModuleItemEntry();
			entry.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_INTOR);
			entry.value = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_INTOR_V);
			list.add(entry);
			ModuleItemEntry entrys = new ModuleItemEntry();
			entrys.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_MAJOR);
			entrys.value = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_MAJOR_V);
			list.add(entrys);
			ModuleItemEntry entryss = new ModuleItemEntry();
			entryss.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_NAME);
			entryss.value = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_NAME_V);
			list.add(entryss);
			ModuleItemEntry entrysss = new ModuleItemEntry();
			entrysss.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_TIME);
			entrysss.value = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_TIME_V);
			list.add(entrysss);
			m.items = list;
			addEditView(m);
		}
		if (!isEdit) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					addEditView();
				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		if (isEdit) {
			MenuItem itemSure = menu.add(SURE).setVisible(true);
			itemSure.setIcon(R.drawable.ic_ab_sure);
			itemSure.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Title of the confirm menu item, which is matched by title because it has no id.
	 */
	private final static String SURE = "确定";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Confirm is matched by title, then home by id; true is returned for every item.
		if (SURE.equals(item.getTitle())) {
			sureBack();
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
