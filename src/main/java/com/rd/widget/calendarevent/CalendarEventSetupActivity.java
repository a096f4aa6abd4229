/*
 * Edits the start date, start time, reminder offset and participants of one calendar event. The
 * event arrives serialized under ce, along with its list position. prepareControls builds the
 * views and the reminder spinner, and initControls then fills them from the event. The participant
 * text and icon both open CalendarEventPersonSetupActivity, and its returned text is written into
 * the event. On back or home, setCurrentCE copies the fields into the event, which is returned
 * with the same position under RESULT_FIRST_USER.
 */
package com.rd.widget.calendarevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarEventSetupActivity extends BaseSherlockActivity {
	private ImageView ivCalPersons;
	private TextView tvCalPersons;
	/**
	 * This list is static and rebuilt by prepareControls on every create. The spinner adapter and
	 * initControls both read it, so prepareControls must run before initControls.
	 */
	private static ArrayList sourceCalAheadOfTime;
	private SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd E");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat sdfDayOfWeek = new SimpleDateFormat("yyyy-MM-dd E HH:mm");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private int _position;
	AppContext _context;
	CalendarEvent _calendarEvent;
	EditText etCalDate;
	EditText etCalTime;
	private Spinner spiCalAheadOfTime;
	private SimpleAdapter adapterCalAheadOfTime;

	/**
	 * 初始化提前提醒下拉框用到的Map
	 * 
	 */
	private ArrayList initCalAheadOfTimeSource() {
		// Each id is a number of minutes before the start time. Index 0 (-1) means no reminder and
		// index 1 (0) means at start time; 1440 is one day and 7200 is five days.
		ArrayList sourceCalAheadOfTime1 = new ArrayList();
		Map<String, String> rmap = new HashMap<String, String>();
		rmap.put("id", "-1");
		rmap.put("name", "不提醒");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", "0");
		rmap.put("name", "准时提醒");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", "15");
		rmap.put("name", "提前15分钟");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", "30");
		rmap.put("name", "提前30分钟");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", "60");
		rmap.put("name", "提前1小时");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", String.valueOf(1440));
		rmap.put("name", "提前1天");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", String.valueOf(2880));
		rmap.put("name", "提前2天");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", String.valueOf(4320));
		rmap.put("name", "提前3天");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", String.valueOf(5760));
		rmap.put("name", "提前4天");
		sourceCalAheadOfTime1.add(rmap);
		rmap = new HashMap<String, String>();
		rmap.put("id", String.valueOf(7200));
		rmap.put("name", "提前5天");
		sourceCalAheadOfTime1.add(rmap);
		return sourceCalAheadOfTime1;
	}

	private void initControls(Bundle bundle) {
		// The bundle must carry the event and its position. The position is not used here and is
		// sent back unchanged.
		_calendarEvent = (CalendarEvent) bundle
				.getSerializable("ce");
		_position = bundle.getInt("position");

		// 初始化begintime
		Date begintimeDate = new Date();
		// If the stored start time fails to parse, the fields fall back to the current time.
		try {
			begintimeDate = sdf.parse(_calendarEvent.getStartTime());
		} catch (ParseException e) {
			LogUtil.logException(e);
		}
		// The date is shown with its weekday so setCurrentCE can parse it back together with the
		// time using the matching pattern.
		etCalDate.setText(this.sdfDate.format(begintimeDate));
		etCalDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CEDateTimePickerDialog dateTimePicKDialog = new CEDateTimePickerDialog(
						CalendarEventSetupActivity.this);
				dateTimePicKDialog.dateTimePicKDialog(etCalDate, 1);
			}
		});
		etCalTime.setText(this.sdfTime.format(begintimeDate));
		etCalTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CEDateTimePickerDialog dateTimePicKDialog = new CEDateTimePickerDialog(
						CalendarEventSetupActivity.this);
				dateTimePicKDialog.dateTimePicKDialog(etCalTime, 2);
			}
		});
		// The search starts at 1 because index 0 stands for no reminder. An offset missing from
		// the list, such as 45, leaves the selection unchanged.
		if (_calendarEvent.getIsAlert()) {
			for(int i = 1;i < sourceCalAheadOfTime.size();i ++) {
				Map<String, String> map = (Map<String, String>) sourceCalAheadOfTime
						.get(i);
				if (map.get("id").equals(
						String.valueOf(_calendarEvent.getAheadOfTime()))) {
					spiCalAheadOfTime.setSelection(i);
					break;
				}
			}
		} else {
			spiCalAheadOfTime.setSelection(0);
		}
		// A blank persons value keeps the label set by the layout.
		if (!CommonUtils.isBlank(_calendarEvent.getPersons())) {
			tvCalPersons.setText(_calendarEvent.getPersons());
		}
		tvCalPersons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_context,
						CalendarEventPersonSetupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("persons", _calendarEvent.getPersons());
				intent.putExtras(bundle);
				// The text and the icon both start the participant screen with request code 1.
				// onActivityResult acts on its result code, 1.
				startActivityForResult(intent, 1);
			}
		});
		ivCalPersons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_context,
						CalendarEventPersonSetupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("persons", _calendarEvent.getPersons());
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
	}

	private void prepareControls() {
		setUnShowHome();
		setContentView(R.layout.activity_calendarevent_setup);
		etCalDate = (EditText) findViewById(R.id.et_calDate);
		etCalTime = (EditText) findViewById(R.id.et_calTime);
		spiCalAheadOfTime = (Spinner) findViewById(R.id.spi_calAheadOfTime);
		tvCalPersons = (TextView) findViewById(R.id.tv_calPersons);
		ivCalPersons = (ImageView) findViewById(R.id.iv_calPersons);

		// These fields are not focusable, so a tap reaches the click listener and its picker
		// dialog instead of raising the keyboard.
		etCalDate.setFocusable(false);
		etCalTime.setFocusable(false);
		sourceCalAheadOfTime = initCalAheadOfTimeSource();
		adapterCalAheadOfTime = new SimpleAdapter(_context, sourceCalAheadOfTime,
				R.layout.spinnergroup, new String[] { "id", "name" },
				new int[] { R.id.spinneritemitem, R.id.spinneritemtext });
		spiCalAheadOfTime.setAdapter(adapterCalAheadOfTime);
	}

	private void setCurrentCE() {
		try {
			// Joins the two fields with a space, as in date-and-weekday plus " " plus 14:30, and
			// parses them with the pattern that includes the weekday. Start and end are then set
			// to the same minute.
			Date date = this.sdfDayOfWeek.parse(this.etCalDate.getText().toString()+" "+this.etCalTime.getText().toString());
			this._calendarEvent.setStartTime(this.sdf.format(date));
			this._calendarEvent.setEndTime(this.sdf.format(date));
			// Position 0 turns the reminder off and stores 0, not the -1 id. Any other position
			// stores its id as minutes, so position 4 stores 60.
			if (this.spiCalAheadOfTime.getSelectedItemPosition() == 0) {
				this._calendarEvent.setIsAlert(false);
				this._calendarEvent.setAheadOfTime(0);
			}else{
				this._calendarEvent.setIsAlert(true);
				Map<String, String> map = (Map<String, String>)this.spiCalAheadOfTime.getSelectedItem();
				this._calendarEvent.setAheadOfTime(Integer.parseInt(map.get("id")));
			}
		} catch (ParseException e) {
			// On a parse failure the event keeps its earlier time and reminder settings.
			LogUtil.logException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, as set by CalendarEventPersonSetupActivity, is handled. Any other
		// result is ignored and data is not read.
		switch (resultCode) {
		case 1:
			String returnPerson = data.getStringExtra("selectedpersons");
			this._calendarEvent.setPersons(returnPerson);
			// A blank return clears persons on the event and puts the placeholder label back.
			if (CommonUtils.isBlank(returnPerson)) {
				this.tvCalPersons.setText("参与者");
			} else {
				this.tvCalPersons.setText(returnPerson);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 左测图标显示为true
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle("设置");
		this._context = (AppContext) getApplication();
		try {
			prepareControls();
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			initControls(bundle);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first copies the fields into the event, then returns the event and its position.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			this.setCurrentCE();
			intent.putExtra("ce", this._calendarEvent);
			intent.putExtra("position",this._position);
			setResult(Activity.RESULT_FIRST_USER, intent);
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home behaves like back. Any other item is still reported as handled.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			this.setCurrentCE();
			intent.putExtra("ce", this._calendarEvent);
			intent.putExtra("position",this._position);
			setResult(Activity.RESULT_FIRST_USER, intent);
			this.finish();
		}
		return true;
	}

}
