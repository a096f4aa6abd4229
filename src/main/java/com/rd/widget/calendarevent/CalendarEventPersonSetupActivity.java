/*
 * Lets the user edit an event's participant list as comma-separated chips. The field starts from
 * the persons extra. A grid shows up to nine entries from SortModel.query, and tapping one appends
 * that name through addPersonText. The add icon opens ContactorChooserActivity in SELECTOR mode.
 * On each resume, names found in the shared AppContextAttach list are appended and the list is
 * cleared. Back or home returns the text to the caller.
 */
package com.rd.widget.calendarevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.NoScrollGridView;
import com.rd.widget.chipstext.ChipsAdapter;
import com.rd.widget.chipstext.ChipsMultiAutoCompleteTextview;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.sortlistview.SortModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 参与者设置
 * 
 */
public class CalendarEventPersonSetupActivity extends BaseSherlockActivity {

	private AppContext _context;
	private ChipsMultiAutoCompleteTextview tvCalPersons;
	private ImageView ivAddPersons;
	/**
	 * Upper limit on how many SortModel.query rows appear in the recent-persons grid.
	 */
	private static int MAX_LAST_PERSONS = 9;
	private NoScrollGridView gvLastPersons;

	private void initControls(Bundle bundle) {
		List mapList = null;
		ArrayList data = new ArrayList();
		ChipsAdapter adapter = new ChipsAdapter(this, data);
		tvCalPersons.setAdapter(adapter);
		// Takes the caller's current persons text. A blank or missing value leaves the field
		// empty.
		String persons = bundle == null ? null : bundle.getString("persons");
		if (!CommonUtils.isBlank(persons)) {
			tvCalPersons.setText(persons);
			tvCalPersons.setChips();
		}
		try {
			mapList = SortModel.query(_context);
		} catch (SQLException e) {
			LogUtil.logException(e);
			// A failed query falls back to an empty grid rather than leaving mapList null.
			mapList = new ArrayList();
		}
		List tempList = new ArrayList();
		// Only the first rows are kept. For example, a 12-row result shows rows 0 to 8.
		for (int i = 0; i < mapList.size() && i < MAX_LAST_PERSONS; i++) {
			tempList.add((SortModel) mapList.get(i));
		}
		LastPersonsAdapter lastPersonsAdapter  = new LastPersonsAdapter(_context, tempList,this);
		gvLastPersons.setAdapter(lastPersonsAdapter);
		ivAddPersons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CalendarEventPersonSetupActivity.this,
						ContactorChooserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "SELECTOR");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void prepareControls() {
		setUnShowHome();
		setContentView(R.layout.activity_calendarevent_setup_persons);
		tvCalPersons = (ChipsMultiAutoCompleteTextview) findViewById(R.id.tv_calPersons);
		ivAddPersons = (ImageView)findViewById(R.id.iv_addpersons);
		gvLastPersons = (NoScrollGridView)findViewById(R.id.gv_last_persons);
	}

	/**
	 * LastPersonsAdapter calls this on a grid tap. It appends the name plus a comma and rebuilds
	 * the chips, so "A," becomes "A,B,".
	 */
	public void addPersonText(String name){
		tvCalPersons.setText(tvCalPersons.getText().toString() + name +",");
		tvCalPersons.setChips();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 左测图标显示为true
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle("参与者");
		this._context = (AppContext) getApplication();
		try {
			prepareControls();
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			initControls(bundle);
		} catch (Exception e) {
			LogUtil.logException(e);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back returns the field text under selectedpersons with result code 1, which is the code
		// CalendarEventSetupActivity.onActivityResult checks for.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("selectedpersons", this.tvCalPersons.getText()
					.toString());
			this.setResult(1, intent);
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns the same result as back. Any other item is still reported as handled.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("selectedpersons", this.tvCalPersons.getText()
					.toString());
			this.setResult(1, intent);
			this.finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果有选择的人员列表
		List selectedSortModels = AppContextAttach.getInstance()
				.getSortModels();
        // Each chosen name gets a trailing comma. For example, picks B and C added to "A," give
        // "A,B,C,".
        if(selectedSortModels.size() > 0){
        	String selectedPersons = "";
        	for (int i = 0; i < selectedSortModels.size(); i++) {
    			SortModel sortModel = (SortModel) selectedSortModels.get(i);
    			selectedPersons = selectedPersons + sortModel.getName()+',';
    		}
    		tvCalPersons.setText(tvCalPersons.getText().toString()+selectedPersons);
    		tvCalPersons.setChips();
        }
        // Clearing the shared list keeps the same picks from being appended again on the next
        // resume.
        selectedSortModels.clear();
	}
}
