package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

import java.util.Calendar;

/**
 * Asks one value for a contract Q&A answer; the "type" extra decides the input: DATE a date
 * (yyyy-MM-dd), YEAR a year, QUART a quarter, WEEK a weekday, DAY a number of days, ADDPROJECT a
 * project name. The "title" extra is the screen title. The value goes back as "text" with result
 * code 1.
 */
public class ContractQaOtherActivity extends BaseSherlockActivity {

	static final String[] QUARTERS = { "第一季度", "第二季度", "第三季度", "第四季度" };
	static final String[] WEEKDAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	String mType;
	DatePicker mDatePicker;
	NumberPicker mYearPicker;
	Spinner mSpinner;
	EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = getIntent().getStringExtra("title");
		mType = getIntent().getStringExtra("type");
		if (mType == null) {
			mType = "";
		}
		setTitle(title == null ? "" : title);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		Calendar now = Calendar.getInstance();
		if ("DATE".equals(mType)) {
			mDatePicker = new DatePicker(this);
			// opens at today, as the platform picker does on a phone
			mDatePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			root.addView(mDatePicker);
		} else if ("YEAR".equals(mType)) {
			mYearPicker = new NumberPicker(this);
			int year = now.get(Calendar.YEAR);
			mYearPicker.setMinValue(year - 50);
			mYearPicker.setMaxValue(year + 50);
			mYearPicker.setValue(year);
			root.addView(mYearPicker);
		} else if ("QUART".equals(mType) || "WEEK".equals(mType)) {
			mSpinner = new Spinner(this);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, "QUART".equals(mType) ? QUARTERS : WEEKDAYS);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(adapter);
			root.addView(mSpinner);
		} else {
			mEditText = new EditText(this);
			if ("DAY".equals(mType)) {
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				mEditText.setHint("请输入天数");
			} else {
				mEditText.setHint("请输入" + (title == null ? "" : title.replace("添加", "")) + "名称");
			}
			root.addView(mEditText, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setId(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	final void done() {
		String value;
		if (mDatePicker != null) {
			value = mDatePicker.getYear() + "-"
					+ CommonUtils.padLeft(String.valueOf(mDatePicker.getMonth() + 1), 2, "0") + "-"
					+ CommonUtils.padLeft(String.valueOf(mDatePicker.getDayOfMonth()), 2, "0");
		} else if (mYearPicker != null) {
			value = String.valueOf(mYearPicker.getValue());
		} else if (mSpinner != null) {
			value = (String) mSpinner.getSelectedItem();
		} else {
			value = mEditText.getText().toString().trim();
			if (value.length() == 0) {
				MessageUtils.showToast(this, "内容不能为空");
				return;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("text", value);
		setResult(1, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
