/*
 * Edits or creates one timeslip entry for a case, starting from the values passed in the launching
 * intent and returning the saved values as the activity result. onCreate builds the hours spinner
 * locally, then loads work items in a background task. basicInfoHandler receives that result on
 * the main thread, fills the work-item spinner, and then either fills the form with defaults (id
 * "new") or selects the intent's values. The save menu item copies the form into the shared string
 * fields, checks them, and posts them through ApiClient.storeLBPETimeslip. saveHandler then puts
 * the server's reply into the intent and finishes. A single ProgressDialog field is shown before
 * each request and dismissed by that request's handler.
 */
package com.rd.yun2win;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBPETimeslipInfoActivity extends BaseSherlockActivity {

	AppContext appContext;
	
	/**
	 * Start out as the intent extras for the timeslip being edited. save() overwrites them with
	 * the form values, and its background task reads them when it runs.
	 */
	String caseid = "";
	String id ;
	String date = "";
	String hours = "";
	String worktypeid = "";
	String desc = "";
	String billable = "";
	String overtime = "";
	
	/**
	 * Date shown in the date field. month is zero-based, as in Calendar and DatePicker, so setDate
	 * and save add one.
	 */
	int year;   
	int month;   
	int day;
	/**
	 * Not used by this screen beyond being returned unchanged in the result intent.
	 */
	String position;
	Handler feecodeHandler;
	
	ProgressDialog dialog;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appContext = (AppContext) this.getApplication();
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_lbpetimeslipinfo);
		this.setTitle("Timeslip信息");
		
		id = this.getIntent().getStringExtra("id");
		caseid = this.getIntent().getStringExtra("caseid");
		date = this.getIntent().getStringExtra("date");
		hours = this.getIntent().getStringExtra("hours");
		worktypeid = this.getIntent().getStringExtra("worktypeid");
		desc = this.getIntent().getStringExtra("desc");
		billable = this.getIntent().getStringExtra("billable");
		overtime = this.getIntent().getStringExtra("overtime");
		position = this.getIntent().getStringExtra("position");
		
		EditText etDate = (EditText)findViewById(R.id.editDate);
		// With no key listener and no focus, the field cannot be typed into, so a tap reaches the
		// click listener and opens the date picker.
		etDate.setKeyListener(null);
		etDate.setFocusable(false);
		etDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog(DATE_DIALOG);
			}
		});
		
		// The hours list must exist before the load starts, because the edit branch of
		// basicInfoHandler looks up sourceHours.
		this.initHours();
		
		basicInfoHandler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1 == 1){
					JsonNode json = (JsonNode) msg.obj;
					List<JsonNode> list = json.get("list").asList();
					initWorkItems(list);
					
					// A new entry gets today's date, billable checked and overtime unchecked. Both
					// spinners stay on their placeholder row at index 0.
					if (id.equals("new")) {
						Calendar c = Calendar.getInstance();
						year = c.get(Calendar.YEAR); 
						month = c.get(Calendar.MONTH); 
						day = c.get(Calendar.DAY_OF_MONTH);						
						setDate();
						CheckBox cbBillable = (CheckBox)findViewById(R.id.cbBillable);
						cbBillable.setChecked(true);
						
						CheckBox cbOvertime = (CheckBox)findViewById(R.id.cbOverTime);
						cbOvertime.setChecked(false);
					} else {
						// The date extra is parsed as yyyy-MM-dd. getYear counts years from 1900
						// and getMonth is zero-based, which matches the month field. If parsing
						// fails, the fields keep their previous values and the date field is not
						// set.
						SimpleDateFormat sdf = new SimpleDateFormat();
						sdf.applyPattern("yyyy-MM-dd");  
						Date d;
						try {
							d = sdf.parse(date);
							year = d.getYear()+1900;  
							month = d.getMonth();  
							day = d.getDate();
							setDate();
						} catch (ParseException e) {
							LogUtil.logException(e);
						}
						
						Spinner spHours = (Spinner)findViewById(R.id.spinnerHours);
						int intHours = 0;
						int count = sourceHours.size();
						// Index 0 is skipped because its id is the empty placeholder. Ids are
						// compared as numbers because the list mixes the strings "0.08" and "0.17"
						// with Double values, so an extra of "1.5" matches the Double 1.5 row. An
						// empty or unmatched value leaves the selection at 0.
						for (int i = 0; i < count; i++) {
							if (hours.equals("")) {
								break;
							}
							
							if (i > 0 && Double.parseDouble(((HashMap) sourceHours.get(i)).get("id").toString()) == Double.parseDouble(hours)) {
								intHours = i;
								break;
							}
						}
						spHours.setSelection(intHours);
						
						Spinner spWorkItems = (Spinner)findViewById(R.id.spinnerWorkItem);
						int intId = 0;
						count = sourceWorkItem.size();
						// Work items are matched by id string; an unmatched id leaves the
						// placeholder selected.
						for (int i = 0; i < count; i++) {
							if (((HashMap) sourceWorkItem.get(i)).get("id").toString().equals(worktypeid)) {
								intId = i;
								break;
							}
						}
						spWorkItems.setSelection(intId);
						
						EditText etDesc = (EditText)findViewById(R.id.editDesc);
						etDesc.setText(desc);
						
						CheckBox cbBillable = (CheckBox)findViewById(R.id.cbBillable);
						// Any billable value other than "Non-billable" counts as checked, while
						// overtime is checked only for "Y". These are the same strings save()
						// writes.
						cbBillable.setChecked(!billable.equals("Non-billable"));
						
						CheckBox cbOvertime = (CheckBox)findViewById(R.id.cbOverTime);
						cbOvertime.setChecked(overtime.equals("Y"));
					}
					
					// Dismissed in both branches because loadBasicInfos showed it before starting
					// the request.
					dialog.dismiss();
				}
				else{
					dialog.dismiss();
					MessageUtils.showToast(appContext, (String)msg.obj);
				}
			}
		};
		// Started once the handler it reports to is set.
		this.loadBasicInfos();
		
		saveHandler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
	            
				if(msg.arg1 == 1){
					JsonNode json =(JsonNode) msg.obj;
					
					Intent intent = getIntent();
					
					if (intent.getStringExtra("id").equals("new")) {
						intent.putExtra("oper", "new");
					} else {
						intent.putExtra("oper", "save");
					}
					
					intent.putExtra("id", json.get("id").asString());
					intent.putExtra("hours", json.get("hours").asString());
					intent.putExtra("date", json.get("date").asString());
					intent.putExtra("worktypeid", json.get("worktypeid").asString());
					intent.putExtra("desc", json.get("desc").asString());
					intent.putExtra("billable", json.get("billable").asString());
					intent.putExtra("overtime", json.get("overtime").asString());
					intent.putExtra("position", position);
					
					// The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
					// Cancel paths send RESULT_CANCELED.
					setResult(1,intent);
					finish();
				}
				else{
					MessageUtils.showMessageDialog(LBPETimeslipInfoActivity.this, (String)msg.obj);
				}
			}
		};
	}
	
	Handler basicInfoHandler;
	Handler saveHandler;
		
	SimpleAdapter saHours;
	ArrayList sourceHours;
	SimpleAdapter saWorkItem;
	ArrayList sourceWorkItem;
	
	/**
	 * Builds a placeholder row with an empty id, then rows for 5 and 10 minutes as fractional
	 * hours, then quarter-hour steps. The loop adds 0.25, 0.5 and so on up to 10.0; after 10.0 is
	 * added, d becomes 10.25 and the loop breaks, giving 43 rows in all. Multiples of 0.25 are
	 * exact in binary, so the equality test in the edit branch can match them.
	 */
	private final void initHours() {
		sourceHours = new ArrayList();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", "");
		map.put("name", "时数");
		sourceHours.add(map);
		
		map = new HashMap<String, Object>();
		map.put("id", "0.08");
		map.put("name", "5 minutes");
		sourceHours.add(map);
		
		map = new HashMap<String, Object>();
		map.put("id", "0.17");
		map.put("name", "10 minutes");
		sourceHours.add(map);
		
		double d = 0.25;
		for (int i = 0; i < 100; i++) {
			map = new HashMap<String, Object>();
			map.put("id", d);
			map.put("name", d);
			sourceHours.add(map);
			
			d += 0.25;
			
			if (d > 10) {
				break;
			}
		}
		
		Spinner spHours = (Spinner)findViewById(R.id.spinnerHours);
		saHours = new SimpleAdapter(this.appContext, sourceHours, R.layout.list_combobox_item,
				new String[]{ "id", "name"}, new int[]{R.id.id, R.id.name});
		
		spHours.setAdapter(saHours);
	}
	
	/**
	 * Row 0 is a placeholder with an empty id, followed by one row per node, read from its "id"
	 * and "name" fields. This runs only after the server list arrives.
	 */
	final void  initWorkItems(List<JsonNode> list) {
		sourceWorkItem = new ArrayList();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", "");
		map.put("name", "工作内容");
		sourceWorkItem.add(map);
		
		for (JsonNode node : list) {
			map = new HashMap<String, Object>();
			map.put("id", node.get("id").asString());
			map.put("name", node.get("name").asString());
			sourceWorkItem.add(map);			
		}
		
		Spinner spWorkItems = (Spinner)findViewById(R.id.spinnerWorkItem);
		saWorkItem = new SimpleAdapter(this.appContext, sourceWorkItem, R.layout.list_combobox_item,
				new String[]{ "id", "name"}, new int[]{R.id.id, R.id.name});
		
		spWorkItems.setAdapter(saWorkItem);
	}
	
	/**
	 * The result, or the exception message, is sent to basicInfoHandler with arg1 set to 1 or -1.
	 */
	private void loadBasicInfos() {
		dialog = ProgressDialog.show(this,"", "正在载入数据...", true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					JsonNode json = ApiClient.getLBPEWorkItems(appContext);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = json;
					basicInfoHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					basicInfoHandler.sendMessage(msg);
				}
			}
		});
	}
	
	private void save() {
		EditText etDate = (EditText)findViewById(R.id.editDate);
		EditText etDesc = (EditText)findViewById(R.id.editDesc);
		Spinner spHours = (Spinner)findViewById(R.id.spinnerHours);
		Spinner spWorkItems = (Spinner)findViewById(R.id.spinnerWorkItem);
		CheckBox cbBillable = (CheckBox)findViewById(R.id.cbBillable);
		CheckBox cbOvertime = (CheckBox)findViewById(R.id.cbOverTime);
		
		// Unlike the padded display text, this date is not zero-padded: month index 0 and day 7
		// produce "...-1-7".
		date = String.valueOf(year) + "-" + String.valueOf(month+1) + "-" + String.valueOf(day);
		desc = etDesc.getText().toString();
		
		// Both placeholder rows carry an empty id, so the checks below catch a spinner left
		// unselected.
		hours = ((Map)spHours.getSelectedItem()).get("id").toString();
		worktypeid = ((Map)spWorkItems.getSelectedItem()).get("id").toString();
		
		if (cbBillable.isChecked()) {
			billable = "Billable";
		} else {
			billable = "Non-billable";
		}
		if (cbOvertime.isChecked()) {
			overtime = "Y";
		} else {
			overtime = "N";
		}
		
		// The fields were already overwritten above. If a check fails, nothing is sent, but the
		// fields keep the form values.
		if (hours.equals("")) {
			MessageUtils.showMessageDialog(this, "请选择工作时数");
			return;
		}
		
		if (worktypeid.equals("")) {
			MessageUtils.showMessageDialog(this, "请选择工作内容");
			return;
		}
		
		
		// The runnable reads id, caseid and the other fields when it runs, not when it is created.
		dialog = ProgressDialog.show(this,"", "保存中...", true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					JsonNode json = ApiClient.storeLBPETimeslip(appContext, id, caseid, worktypeid,
							date, hours, desc, billable, overtime);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = json;
					saveHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					saveHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Id passed to showDialog and handled in onCreateDialog.
	 */
	static final int DATE_DIALOG = 1;  

	@Override  
	protected Dialog onCreateDialog(int id) {  
		Dialog dialog = null;  
		switch (id) {   
			case DATE_DIALOG:   
				// Managed dialogs are created once per activity instance, so the picker opens at
				// the date current on the first tap. After that, the picker keeps its own last
				// selection.
				dialog = new DatePickerDialog(this, datePickerListener, year, month, day);   
		}   
		return dialog;   
	}  
	
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the chosen date and redisplays it; save() reads these same fields.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;   
			month = selectedMonth;
			day = selectedDay;
			setDate();
		}
	};
	
	final void setDate() {  
		// Month and day are zero-padded: month index 0 and day 7 display as "-01-07".
		int m = month +1;
		EditText etDate = (EditText)findViewById(R.id.editDate);
		etDate.setText(new StringBuilder().append(year).append("-")    
                .append(m < 10 ? "0" + m : m).append("-")    
                .append((day < 10) ? "0" + day : day).append(" "));    
	} 
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// This item is recognized by its title "save" in onOptionsItemSelected.
		menu.add("save")
			.setIcon(R.drawable.ic_action_save)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | 
					MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {    
        // Back cancels with the original, unmodified intent instead of the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {  
        	setResult(RESULT_CANCELED, this.getIntent());
        	finish();
        	return false;
        }
        
        return super.onKeyDown(keyCode, event);    
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the Up button enabled in onCreate; it cancels the same way as Back.
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED, this.getIntent());
			finish();
		} 
		else if(item.getTitle() == "save"){
            save();
        }

        return true;
    }
}
