/*
 * Lets the user edit calendar events, each shown as an inflated row (a ViewHolder) in a vertical
 * container. Without an "id" extra the screen opens with six new rows of preset types; with one,
 * the event is fetched on a TaskExecutor thread and shown as a single row. Each row keeps a
 * working CalendarEvent and a cloned snapshot, which back() compares to decide whether to offer
 * saving. store() sends every row that has a title to ApiClient, then puts the returned events and
 * fresh snapshots back into the rows. Background tasks report through Messages whose arg1 is 1 for
 * success or -1 for failure, with the error text in obj.
 */
package com.rd.widget.calendarevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.NoScrollGridView;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.datetime.DateTimePickerDialog;
import com.rd.widget.switchButton.SwitchButton;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CalendarEventActivity extends BaseSherlockActivity {

	static final int DATE_DIALOG_ID = 999;
	static final int Time_DIALOG_ID = 998;

	AppContext _context;
	private Menu _menu;
	private EditText etTitle,etNoticeTime;
	private ImageView ivNoticeTimeIcon;
	private String _sharepersonids,_sharepersonnames;
	private String _oper;
	private String shareToType;
	private Handler shareHandler;
	private Date initDate;
	private AlertDialog adToDoShareConfirm;
	private TextView tv_TSC_Name, tv_TSC_Time;
	private EditText et_TSC_LeaveWord;
	private Button btn_TSC_Cancel, btn_TSC_Do;
	
	/**
	 * Event fetched by load(); written on the worker thread and read by the handler after the
	 * message arrives.
	 */
	CalendarEvent _calendarEvent;
	/**
	 * Server id from the intent extras; stays empty when the screen creates new events.
	 */
	String _id="";
	
	/**
	 * Every event built by initCalendarEvent is appended here, and the index it lands at is the
	 * position CalSetupOnClick hands to the setup screen and onActivityResult uses to find it
	 * again.
	 */
	List _calendarEvents=new ArrayList();
	
	LinearLayout llCalContainer;
	ScrollView svCalendarEvent;
	private ImageView ivCalAdd;
	private int screenWidth;
	private int dialogItemLength;
	private int dialogHeight;
	/**
	 * Rows in the order they were added to llCalContainer; store() refers to rows by their index
	 * in this list.
	 */
	List vhs;
	Handler mHandler;
	ProgressDialog dialog;
	
	private List calTypes;
	private CalTypeAdapter calTypeAdapter;
	private HashSet calTypeIds;
	private Dialog chooseCalTypeDialog;
	/**
	 * Set by the add button or a row's type icon just before the chooser opens, and read by
	 * CalTypeGridItemOnClick to choose between adding a row and retyping currentVH.
	 */
	int openDialogType=0;//0:添加新事件 1:修改事件类型
	/**
	 * Row whose type icon or person chooser was tapped last; the type chooser's grid click handler
	 * acts on it.
	 */
	ViewHolder currentVH;
	/**
	 * Maps each type name to its CalType so a stored event type can be turned back into an icon.
	 */
	HashMap calTypeHashMap;
	
	private SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	/**
	 * Matches the row date and time fields joined by a space, where the date text carries a
	 * weekday name between the date and the time.
	 */
	private SimpleDateFormat sdfDayOfWeek = new SimpleDateFormat("yyyy-MM-dd E HH:mm");
	/**
	 * Canonical start-time form used for the intent "date" extra and for new rows.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	String currentOper;
	
	/**
	 * Before comparing, the current title text is copied into each row's event, so typing that has
	 * not been saved still counts as a change. If any event differs from its snapshot the user can
	 * save (store("finish")) or discard; otherwise the screen closes at once. Both ways out return
	 * RESULT_FIRST_USER with an empty bundle.
	 */
	private void back(){
		Boolean hasChanges = false;
		for(Object obj : vhs){
			ViewHolder vh = (ViewHolder) obj;
			vh.calendarEvent.setTitle(vh.etCalTitle.getText().toString());
			// The snapshot is the clone taken when the row was built or after the last successful
			// save.
			if(!CalendarEvent.equals(vh.calendarEvent, vh.calendarEvent_Temp)){
				hasChanges = true;
			}
		}
		if(hasChanges){
			new AlertDialog.Builder(this)
			.setTitle("您有未保存的修改，是否保存？")
			.setPositiveButton(R.string.btnStore, new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int whichButton) {
        			// store only finishes the activity after the server reply succeeds; on failure
        			// the screen stays open.
        			store("finish");
        		}                     	 
        	})
        	.setNegativeButton(R.string.btnCancel,new DialogInterface.OnClickListener(){
           		 @Override
           		 public void onClick(DialogInterface dialog, int whichButton) {
           			Intent intent = new Intent();
        			Bundle bundle = new Bundle();
        			intent.putExtras(bundle);
        			setResult(Activity.RESULT_FIRST_USER, intent);
        			finish();
           		 }                     	 
           	 })
        	 .create()
        	 .show();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_FIRST_USER, intent);
			finish();
		}
	}
	
	//删除
	final void delete(final ViewHolder vh0){
		// A row with a blank id exists only on screen, so it is removed from the container and
		// from vhs right away. Otherwise the event is deleted on the server in the background and
		// the outcome is posted to deleteHandler: arg1 1 with the row, or -1 with the error text.
		final ViewHolder vh=vh0;
		if(CommonUtils.isBlank(vh.id)){
			llCalContainer.removeView(vh.ceItem);
			vhs.remove(vh);
		} else {
			TaskExecutor.getInstance().execute(new Runnable(){
				@Override
				public void run() {
					try {
						ApiClient.calender_delete(_context,vh.id);
						Message msg= Message.obtain();
						msg.arg1=1;
						msg.obj=vh;
						deleteHandler.sendMessage(msg);
					} catch (Exception e) {
						Message msg= Message.obtain();
						msg.arg1=-1;
						msg.obj=e.getMessage();
						deleteHandler.sendMessage(msg);      
					}
				}
			});		
		}
	}
	Handler deleteHandler;
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm" string and builds a two-line label: a heading, then the date,
	 * the full weekday name in the default locale in brackets, and the time. An unparsable string
	 * yields "".
	 */
	private String getCalendarEventTimeString(String startTime){
		String str="";
		try{
			java.text.SimpleDateFormat fullFormat =new   java.text.SimpleDateFormat( "yyyy-MM-dd HH:mm");
			java.text.SimpleDateFormat weekFormat =new   java.text.SimpleDateFormat( "EEEE" );
			java.text.SimpleDateFormat formatD=new   java.text.SimpleDateFormat( "yyyy-MM-dd" );
			java.text.SimpleDateFormat formatT=new   java.text.SimpleDateFormat( "HH:mm" );
			java.util.Date date =   fullFormat.parse(startTime);
			String week=weekFormat.format(date);
			str="时间\n"+formatD.format(date)+"("+week+") "+formatT.format(date);
		}catch(ParseException pe){
		}
		return str;
	}
	
	/**
	 * Day for new rows as yyyy-MM-dd: the day from the intent's "date" extra when it was parsed,
	 * otherwise today.
	 */
	final String getInitDate(){
		String d="";
		if(initDate!=null){
			d=sdfDate.format(initDate);
		} else {
			Calendar cal = Calendar.getInstance();
			d=sdfDate.format(cal.getTime());
		}
		return d;
	}
	
	/**
	 * Always the current clock time, even when initDate is set, so new rows get the passed day
	 * with the time of opening.
	 */
	final String getInitTime(){
		Calendar cal=Calendar.getInstance();
		return sdfTime.format(cal.getTime());
	}
	
	/**
	 * Joins the row's date and time fields, parses them with the weekday pattern and reformats to
	 * "yyyy-MM-dd HH:mm", then builds the same two-line label as getCalendarEventTimeString under
	 * a reminder heading. If the first parse fails, startTime stays "", the second parse fails
	 * too, and "" is returned.
	 */
	private String getToDoTimeString(ViewHolder vh){
		String str="";
		String d = vh.etCalDate.getText().toString().trim();
		String h = vh.etCalTime.getText().toString().trim();
		
		String s=d+" "+h;
		Date date;
		String startTime = "";
		try {
			date = sdfDayOfWeek.parse(s);
			startTime =sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try{
			java.text.SimpleDateFormat fullFormat =new   java.text.SimpleDateFormat( "yyyy-MM-dd HH:mm" );
			java.text.SimpleDateFormat weekFormat =new   java.text.SimpleDateFormat( "EEEE" );
			java.text.SimpleDateFormat formatD=new   java.text.SimpleDateFormat( "yyyy-MM-dd" );
			java.text.SimpleDateFormat formatT=new   java.text.SimpleDateFormat( "HH:mm" );
			java.util.Date dt=   fullFormat.parse(startTime);
			String week=weekFormat.format(dt);
			str="提醒时间\n"+formatD.format(dt)+"("+week+") "+formatT.format(dt);
		}catch(ParseException pe){
	     
		}
		return str;
	}
	
	//日程图标初始化:start
	private void initCalTypes(){
		// The list sets the order of the grid in the chooser; the map gives lookup by name. Both
		// hold the same twelve CalType objects, and each name is also the event type stored on the
		// event.
		calTypeIds = new HashSet();
		calTypes=new ArrayList();
		calTypeHashMap = new HashMap();
		
		CalType calType = new CalType("纪念日", R.drawable.calandar_type_10,R.drawable.calandar_type_10_1);
		calTypes.add(calType);calTypeHashMap.put("纪念日", calType);
		
		calType = new CalType("内部会议", R.drawable.calandar_type_5,R.drawable.calandar_type_5_1);
		calTypes.add(calType);calTypeHashMap.put("内部会议", calType);
		
		calType = new CalType("购物", R.drawable.calandar_type_7,R.drawable.calandar_type_7_1);
		calTypes.add(calType);calTypeHashMap.put("购物", calType);
		
		calType = new CalType("应酬", R.drawable.calandar_type_4,R.drawable.calandar_type_4_1);
		calTypes.add(calType);calTypeHashMap.put("应酬", calType);
		
		calType = new CalType("出行", R.drawable.calandar_type_8,R.drawable.calandar_type_8_1);
		calTypes.add(calType);calTypeHashMap.put("出行", calType);
		
		calType = new CalType("客户", R.drawable.calandar_type_2,R.drawable.calandar_type_2_1);
		calTypes.add(calType);calTypeHashMap.put("客户", calType);
		
		calType = new CalType("记账", R.drawable.calandar_type_1,R.drawable.calandar_type_1_1);
		calTypes.add(calType);calTypeHashMap.put("记账", calType);
		
		calType = new CalType("社交活动", R.drawable.calandar_type_6,R.drawable.calandar_type_6_1);
		calTypes.add(calType);calTypeHashMap.put("社交活动", calType);
		
		calType = new CalType("作业", R.drawable.calandar_type_9,R.drawable.calandar_type_9_1);
		calTypes.add(calType);calTypeHashMap.put("作业", calType);
		
		calType = new CalType("任务分派", R.drawable.cal_type_task,R.drawable.cal_type_task1);
		calTypes.add(calType);calTypeHashMap.put("任务分派", calType);
		
		calType = new CalType("电话", R.drawable.calandar_type_3,R.drawable.calandar_type_3_1);
		calTypes.add(calType);calTypeHashMap.put("电话", calType);
		
		calType = new CalType("工作汇报", R.drawable.calandar_type_11,R.drawable.calandar_type_11_1);
		calTypes.add(calType);calTypeHashMap.put("工作汇报", calType);
		
	}
	/**
	 * Inflates one row, applies the type icon when eventType is a known name, builds the row's
	 * CalendarEvent and snapshot, and records the event in _calendarEvents. It does not add the
	 * row to vhs or to the container; every caller does both right after.
	 */
	final ViewHolder initCalendarEvent(String eventType,String id,String title,String hint,String startTime,Boolean isAlert,int aheadOfTime,int importantRate,String persons,String alertTime,Boolean done){
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder vh=new ViewHolder();
		vh.ceItem=(LinearLayout) inflater.inflate(R.layout.ce_item, null,
				false);
		vh.imCalTypeIcon=(ImageView) vh.ceItem.findViewById(R.id.ivCalStyleIcon);
		vh.etCalTitle=(EditText) vh.ceItem.findViewById(R.id.etCalTitle);
		vh.ivCalSetup=(ImageView) vh.ceItem.findViewById(R.id.ivCalSetup);
		
		if(eventType!=null&&calTypeHashMap.containsKey(eventType)){
			CalType ct = (CalType) calTypeHashMap.get(eventType);
			vh.curCalTypeId=ct.id;
			vh.imCalTypeIcon.setBackgroundResource(ct.res);
			
			// On a freshly inflated row the title is empty, so this clears it and uses the type
			// name as hint.
			if("".equals(vh.etCalTitle.getText().toString())||calTypeIds.contains(vh.etCalTitle.getText().toString())){
				vh.etCalTitle.setHint(ct.id);
				vh.etCalTitle.setText("");
			}
		}
		// These calls run after the type branch, so the caller's title and hint always end up
		// showing; callers pass the type name as hint for new rows.
		vh.etCalTitle.setText(title);
		vh.etCalTitle.setHint(hint);
		vh.imCalTypeIcon.setOnClickListener(new CalTypeIconOnClick(vh));
		
		CalendarEvent ce=new CalendarEvent();
		ce.setId(id);
		ce.setTitle(title);
		ce.setEventType(eventType);
		ce.setStartTime(startTime);
		// Events built here have no separate end time; it starts equal to the start time.
		ce.setEndTime(startTime);
		ce.setIsAlert(isAlert);
		ce.setAheadOfTime(aheadOfTime);
		ce.setImportantRate(importantRate);
		ce.setPersons(persons);
		ce.setAlertTime(alertTime);
		ce.setDone(done);
		vh.calendarEvent=ce;
		
		try {
			// If cloning throws, calendarEvent_Temp stays null.
			vh.calendarEvent_Temp = (CalendarEvent) ce.clone();
		} catch (CloneNotSupportedException e) {
		}
		
		_calendarEvents.add(ce);
		
		// The position is the index of the event appended just above.
		vh.ivCalSetup.setOnClickListener(new CalSetupOnClick(vh,_calendarEvents.size()-1));
		
		return vh;
	}
	/**
	 * Built once during setup. Grid cells are sized by dialogItemLength, so prepareControls must
	 * have run first; a tap on the dialog's root view cancels it, and a tap on a grid item goes to
	 * CalTypeGridItemOnClick.
	 */
	private void initChooseCalTypeDialog(){
		View view = getLayoutInflater().inflate(R.layout.choosecaltype, null);
		calTypeAdapter = new CalTypeAdapter(_context, calTypes, dialogItemLength);
		
		NoScrollGridView gv = (NoScrollGridView) view.findViewById(R.id.chooseCalTypeGV);
		
		gv.setAdapter(calTypeAdapter);
		
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.calTypeRL);
		
		chooseCalTypeDialog = new Dialog(this,R.style.lysttmDialog);
		chooseCalTypeDialog.setTitle("选择事件");
		chooseCalTypeDialog.setContentView(view);
		
		gv.setOnItemClickListener(new CalTypeGridItemOnClick(chooseCalTypeDialog));
		
		view.setOnClickListener(new DialogViewOnClick(chooseCalTypeDialog));
	}
	//日程图标初始化:end
	
	private void initControls(Bundle bundle) {
		// Types must exist before the chooser (its adapter reads calTypes) and before any row is
		// built (initCalendarEvent reads calTypeHashMap).
		initCalTypes();
		initChooseCalTypeDialog();
		
		try{
			// The extra must include a time; a bare "yyyy-MM-dd" fails sdf, initDate stays null
			// and new rows fall back to today.
			if(bundle.getString("date")!=null){
				initDate=sdf.parse(bundle.getString("date"));
			}
		}catch(ParseException e){
			
		}
		
		ivCalAdd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openDialogType = 0;
				openChooseCalTypeDialog();
			}
			
		});
		
		//没有id则默认加上6中日程相对应的图标
		if(bundle.getString("id")==null||"".equals(bundle.getString("id"))){
			// All six preset rows share this start time.
			String currentDate=getInitDate()+" "+getInitTime();
			ViewHolder vh=initCalendarEvent("内部会议","", "", "内部会议",currentDate, false, 0, 0, "", "", false);
		    vhs.add(vh);
		    llCalContainer.addView(vh.ceItem);
		    
		    vh=initCalendarEvent("工作汇报","", "", "工作汇报",currentDate, false, 0, 0, "", "", false);
		    vhs.add(vh);
		    llCalContainer.addView(vh.ceItem);
		    
		    vh=initCalendarEvent("任务分派","", "", "任务分派",currentDate, false, 0, 0, "", "", false);
		    vhs.add(vh);
		    llCalContainer.addView(vh.ceItem);
		    
		    vh=initCalendarEvent("客户","", "", "客户",currentDate, false, 0, 0, "", "", false);
		    vhs.add(vh);
		    llCalContainer.addView(vh.ceItem);
		    
		    vh=initCalendarEvent("应酬","", "", "应酬",currentDate, false, 0, 0, "", "", false);
		    vhs.add(vh);
		    llCalContainer.addView(vh.ceItem);
		    
		    vh=initCalendarEvent("电话","", "", "电话",currentDate, false, 0, 0, "", "", false);
		    vhs.add(vh);
		    llCalContainer.addView(vh.ceItem);
		}
	    
	    // An existing event is edited alone, so adding more rows is turned off before the fetch.
	    if(bundle.getString("id")!=null&&!"".equals(bundle.getString("id"))){
	    	_id=bundle.getString("id");
	    	
	    	ivCalAdd.setVisibility(View.GONE);
	    	
	    	load();
		}
	}
	/**
	 * Applies a known type name to an existing row the same way the type branch in
	 * initCalendarEvent does; unknown names leave the row unchanged.
	 */
	private void initNewCalendarEventType(ViewHolder vh,String title){
		if(calTypeHashMap.containsKey(title)){
			CalType ct = (CalType) calTypeHashMap.get(title);
			vh.curCalTypeId=ct.id;
			vh.imCalTypeIcon.setBackgroundResource(ct.res);
			
			if("".equals(vh.etCalTitle.getText().toString())||calTypeIds.contains(vh.etCalTitle.getText().toString())){
				vh.etCalTitle.setHint(ct.id);
				vh.etCalTitle.setText("");
			}
		}
	}
	
	//加载子项:start
	private void load(){
		
		// Created on the UI thread, so handleMessage runs there and may touch views. On success
		// one row is built from the fetched event and given creator or non-creator controls by
		// comparing the login user id with the event's user id; on failure the screen is locked
		// and the error text shown.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try{
					// The progress dialog is closed first, whatever the outcome.
					dialog.dismiss();
					if (msg.arg1 == 1) {
						String hint="";
						if(_calendarEvent.getEventType()!=null&&calTypeHashMap.containsKey(_calendarEvent.getEventType())){
							CalType ct = (CalType) calTypeHashMap.get(_calendarEvent.getEventType());hint=ct.id;
						}
						ViewHolder vh=initCalendarEvent(_calendarEvent.getEventType(),_calendarEvent.getId(),_calendarEvent.getTitle(), hint,_calendarEvent.getStartTime(),_calendarEvent.getIsAlert(),_calendarEvent.getAheadOfTime(),_calendarEvent.getImportantRate(),_calendarEvent.getPersons(),_calendarEvent.getAlertTime(),_calendarEvent.getDone());
						
						vhs.add(vh);
					    llCalContainer.addView(vh.ceItem);
					    
					    if (AppContextAttachForStart.getInstance().getLoginUpperUid().equals(_calendarEvent.getUserId())) {
				    	   setControlStatusOfCreator(vh);
						} else {
							setControlStatusOfUnCreator(vh);
						}

					} else {
						setControlStatusOnError();
						MessageUtils.showToast(_context, (String) msg.obj);
					}
				}catch(Exception e){
					
				}
			}
		};

		dialog = ProgressDialog.show(CalendarEventActivity.this, "",
				getResources().getString(R.string.common_loading), true);
		// Cancelling only hides the dialog; the fetch keeps running and the handler still receives
		// its result.
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					_calendarEvent = ApiClient.calendarevent_get(_context,_id);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = _calendarEvent;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	//加载子项:end

	final void openChooseCalTypeDialog() {
		// The window is styled after show() so the animation applies to the visible dialog.
		chooseCalTypeDialog.show();
		
		Window window = chooseCalTypeDialog.getWindow();
		window.setGravity(200);
		window.setWindowAnimations(R.style.mDialogStyleBottom);
	}
	/**
	 * setContentView must come before the lookups, and vhs is created here, so this has to run
	 * before initControls.
	 */
	private void prepareControls(){
		setUnShowHome();
		setContentView(R.layout.calendarevent);
		svCalendarEvent=(ScrollView) findViewById(R.id.svCalendarEvent);
		llCalContainer=(LinearLayout) findViewById(R.id.llCalendarEventContainer);
		ivCalAdd = (ImageView) findViewById(R.id.ivCalendarEventAdd);
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		
		// Six grid cells per row in the chooser; e.g. a 1080-pixel-wide screen gives (1080 - 5) /
		// 6 = 179 pixels per cell.
		dialogItemLength = (screenWidth - 5) / 6;
		
		vhs=new ArrayList();
		
	}

	/**
	 * The creator keeps full editing, so nothing is changed.
	 */
	final void setControlStatusOfCreator(final ViewHolder vh){
	}
	
	final void setControlStatusOfUnCreator(final ViewHolder vh){
		//不拥有编辑权限
		try{
			ivCalAdd.setVisibility(View.GONE);
		}catch(Exception e){
			
		}
	}
	/**
	 * Used after a failed load: the title becomes read-only when it exists and the first two menu
	 * items are hidden. Any exception, for example when the menu has not been created yet, is
	 * swallowed.
	 */
	final void setControlStatusOnError(){
		try{
			if(etTitle!=null){
				etTitle.setKeyListener(null);
				etTitle.setFocusable(false);
			}
			
			_menu.getItem(0).setVisible(false);
			_menu.getItem(1).setVisible(false);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * True only when the trimmed title is non-empty; otherwise a toast asks for a title. Errors
	 * also give false.
	 */
	public Boolean check(ViewHolder vh){
		try{
			if ("".equals(vh.etCalTitle.getText().toString().trim())) {
				MessageUtils.showToast(this.getApplicationContext(), "请填写待办事项");
				return false;
			} else {
				return true;
			}
		}catch(Exception e){
			return false;
		}
		
	}
	/**
	 * Asks for confirmation and only then hands the row to delete().
	 */
	final class DeleteOnClick implements OnClickListener {

		ViewHolder vh;
		public DeleteOnClick(ViewHolder vh0) {
			vh = vh0;
		}

		@Override
		public void onClick(View v) {
 
			new AlertDialog.Builder(CalendarEventActivity.this)
			      .setTitle("提示")          //设置对话框标题
			      .setMessage("确定要删除吗?")  //设置显示的内容
			      .setIcon(R.drawable.ic_launcher)
			      .setPositiveButton("确定",
			                    new DialogInterface.OnClickListener() {  //添加确定按钮
			                        @Override
			                        public void onClick(DialogInterface dialog,  //确定按钮的响应事件
			                                            int which) {
										  delete(vh);
			                      }
			                  }).setNegativeButton("取消",
			                    new DialogInterface.OnClickListener() {  //添加取消按钮
			                        @Override
			                        
			                        public void onClick(DialogInterface dialog,
			                                            int which) {//响应事件
			                            dialog.dismiss();
			                        }
			                    }).show(); 
		}
	}
	/**
	 * Opens the setup screen with this row's event and its index in _calendarEvents under request
	 * code 1.
	 */
	final class CalSetupOnClick implements OnClickListener {
		ViewHolder vh;
		int position;
		public CalSetupOnClick(ViewHolder vh0,int position0) {
			vh = vh0;
			position=position0;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(_context,CalendarEventSetupActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("ce", vh.calendarEvent);
			b.putInt("position", position);
			intent.putExtras(b);
			startActivityForResult(intent, 1);
		}
		
		
	}
	/**
	 * store("") saves every row that has a title, not only this one, and leaves the activity open.
	 */
	final class SaveOnClick implements OnClickListener {
		private ViewHolder vh;
		public SaveOnClick(ViewHolder vh0) {
			vh = vh0;
		}
		@Override
		public void onClick(View v) {
				
				store("");
		}
	}
	/**
	 * Reveals the extra section of the row and hides the button that opened it.
	 */
	final class CalMoreOnClick implements OnClickListener {
		ViewHolder vh;
		public CalMoreOnClick(ViewHolder vh0) {
			vh = vh0;
		}
		@Override
		public void onClick(View v) {
			vh.llImportant.setVisibility(View.VISIBLE);
			vh.calMore.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Dispatches on resultCode, not requestCode; result 1 carries the edited event and the
		// position sent by CalSetupOnClick.
		switch (resultCode) {
		case 1:
			CalendarEvent ce = (CalendarEvent) data.getSerializableExtra("ce");
			int position=data.getIntExtra("position", -1);
			// A missing or out-of-range position is ignored. Only alert flag, start, end, lead
			// time and persons are copied. The entry is the same object as the row's
			// calendarEvent, so back() will see these edits as unsaved changes.
			if(position!=-1&&_calendarEvents.size()>position){
				((CalendarEvent)_calendarEvents.get(position)).setIsAlert(ce.getIsAlert());
				((CalendarEvent)_calendarEvents.get(position)).setStartTime(ce.getStartTime());
				((CalendarEvent)_calendarEvents.get(position)).setEndTime(ce.getEndTime());
				((CalendarEvent)_calendarEvents.get(position)).setAheadOfTime(ce.getAheadOfTime());
				((CalendarEvent)_calendarEvents.get(position)).setPersons(ce.getPersons());
			}
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 左上角图标是否显示

		this.setTitle("事件");
		_context = (AppContext) this.getApplication();
		
		// Any failure during setup is swallowed, leaving the screen partly built.
		try{
			prepareControls();
			
			initControls(this.getIntent().getExtras());
		}catch(Exception e){
			
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected recognises this item by its title text, so the two strings must
		// stay equal.
		MenuItem mi = menu.add("完成");
		mi.setVisible(true);
		mi.setIcon(R.drawable.ic_button_confirm);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS	);

		// Kept so setControlStatusOnError can hide items later.
		_menu = menu;
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 过虑系统自带的back
			try{
				// Returning false consumes the key so the default finish does not run; back()
				// decides whether and how to close. If back() throws, the key falls through to the
				// default handling.
				back();
				
				return false;
			}catch(Exception e){
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			back();
		}else if (item.getTitle().equals("完成")) {
			//保存
			store("");
		} else if (item.getTitle().equals("添加到日历")) {
		}
		// Every item is reported as handled, including ones no branch matches.
		return true;
	}
	
	final class CalAlertOnChange implements CompoundButton.OnCheckedChangeListener{
		private ViewHolder vh;
		public CalAlertOnChange(ViewHolder vh0){
			this.vh=vh0;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The lead-time spinner is shown only while the reminder switch is on.
			if(isChecked){
				vh.spiCalAheadOfTime.setVisibility(View.VISIBLE);
			}else{
				vh.spiCalAheadOfTime.setVisibility(View.GONE);
			}
		}
	}
	final class ChoosePersonOnClick implements OnClickListener {
		private ViewHolder vh;

		public ChoosePersonOnClick(ViewHolder vh0) {
			vh = vh0;
		}
		@Override
		public void onClick(View v) {
			// The row and the operation name are stored before the chooser starts; the chooser is
			// launched with startActivity, so no result comes back through onActivityResult.
			currentVH=vh;
			
			currentOper="choosepersons";
			
			Intent intent = new Intent(CalendarEventActivity.this,ContactorChooserActivity.class);
			Bundle b = new Bundle();
			b.putString("type", "SELECTOR");
			intent.putExtras(b);
			startActivity(intent);
		}
		
		
	}
	
	public void store(final String oper) {
		// "".endsWith(t) is true only when t is empty, so a row is collected exactly when its
		// title is non-empty; a title of spaces counts. storePosition holds each collected row's
		// index in vhs, in step with storeCalendarEvents.
		Boolean hasContent = false;
		storePosition = new ArrayList();
		storeCalendarEvents = new ArrayList();
		for(int i = 0; i < vhs.size(); i ++){
			String t = ((ViewHolder)vhs.get(i)).etCalTitle.getText().toString();
			if(!"".endsWith(t)){
				hasContent = true;
				((ViewHolder)vhs.get(i)).calendarEvent.setTitle(t);
				storePosition.add(i);
				storeCalendarEvents.add(((ViewHolder)vhs.get(i)).calendarEvent);
			}
		}
		if(!hasContent){
			MessageUtils.showToast(_context, "请输入需要保存的待办内容!");
		} else {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try{
						dialog.dismiss();
						// The reply list is matched to rows by order: with titles only in rows 1
						// and 4, storePosition is [1, 4], so reply element 0 replaces row 1 and
						// element 1 replaces row 4. Each row also gets a new snapshot, so back()
						// no longer sees changes.
						if (msg.arg1 == 1) {
							
							try{
								List _recEvents = (List) msg.obj;
								for(int i = 0; i < _recEvents.size(); i ++){
									((ViewHolder)vhs.get((Integer) storePosition.get(i))).calendarEvent = (CalendarEvent) _recEvents.get(i);
									((ViewHolder)vhs.get((Integer) storePosition.get(i))).calendarEvent_Temp = (CalendarEvent) ((CalendarEvent) _recEvents.get(i)).clone();
									_calendarEvents.set((Integer) storePosition.get(i), (CalendarEvent) _recEvents.get(i));
								}
								// Rows are updated before this local sync; if it throws
								// SQLException only its message is shown, with no success toast
								// and no finishing.
								CalendarEvent.sync(_context, _recEvents);
								
								MessageUtils.showToast(_context, "保存成功");
								
								// Only the save started from back() closes the screen.
								if(oper=="finish"){
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									setResult(Activity.RESULT_FIRST_USER, intent);
									
									finish();
								}
							} catch (SQLException e) {
								MessageUtils.showToast(_context,
										e.getMessage());
							}
						} else {
							MessageUtils.showToast(_context, (String) msg.obj);
						}
					}catch(Exception ex){
						
					}
				}
			};

			dialog = ProgressDialog.show(CalendarEventActivity.this, "",
					getResources().getString(R.string.common_storing), true);
			dialog.setCancelable(true);
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						List _recEvents = ApiClient.calendarevent_store(_context, storeCalendarEvents);
						
						Message msg = Message.obtain();
						msg.arg1 = 1;
						msg.obj = _recEvents;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.arg1 = -1;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
					}
				}
			});
		}
		

		
	}
	
	/**
	 * Both lists are rebuilt at the start of each store() and read later by its reply handler.
	 */
	List storePosition;
	List storeCalendarEvents;
	
	/**
	 * Opens the row picker on the row's time field with mode 2.
	 */
	final class TimeOnClick implements OnClickListener {
		private ViewHolder vh;
		public TimeOnClick(ViewHolder vh0) {
			vh = vh0;
		}
		@Override
		public void onClick(View v) {
			new CEDateTimePickerDialog(CalendarEventActivity.this).dateTimePicKDialog(vh.etCalTime,2);
		}
	}
	
	/**
	 * Opens the row picker on the row's date field with mode 1.
	 */
	final class DateOnClick implements OnClickListener {
		private ViewHolder vh;
		public DateOnClick(ViewHolder vh0) {
			vh = vh0;
		}
		@Override
		public void onClick(View v) {
			new CEDateTimePickerDialog(CalendarEventActivity.this).dateTimePicKDialog(vh.etCalDate,1);
		}
	}
	
	/**
	 * Uses the tapped view itself as the target field, so it must be attached to an EditText.
	 */
	final class NoticeTimeOnClick implements OnClickListener {

		private NoticeTimeOnClick() {
		}

		@Override
		public void onClick(View v) {
			new DateTimePickerDialog(CalendarEventActivity.this).dateTimePicKDialog((EditText) v,0);
		}
		
	}
	
	/**
	 * Cancels the given dialog when the root view of its content is tapped; a null dialog is
	 * ignored.
	 */
	final class DialogViewOnClick implements OnClickListener {
		Dialog dialog;
		
		public DialogViewOnClick(Dialog dialog){
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			if (dialog != null)
				dialog.cancel();
		}
		
	}
	/**
	 * Marks this row as the one to retype and opens the chooser in mode 1.
	 */
	final class CalTypeIconOnClick implements OnClickListener {
		ViewHolder vh;
		public CalTypeIconOnClick(ViewHolder vh){
			this.vh=vh;
		}
		@Override
		public void onClick(View v) {
			currentVH=vh;
			openDialogType = 1;
			openChooseCalTypeDialog();
		}
		
	}
	final class CalTypeGridItemOnClick implements OnItemClickListener {
		Dialog dialog;
		public CalTypeGridItemOnClick(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int i,
				long id) {
			// In mode 1 the chosen type replaces currentVH's type and icon, and the hint changes
			// only while the title is empty. In mode 0 a new row of that type is added at the
			// initial day and current time, and the list scrolls to the bottom. The dialog closes
			// either way.
			CalType ct = (CalType) parent.getItemAtPosition(i);
			if (openDialogType == 1) {
				currentVH.calendarEvent.setEventType(ct.id);
				currentVH.curCalTypeId = ct.id;
				currentVH.imCalTypeIcon.setBackgroundResource(ct.res);
				
				if("".equals(currentVH.etCalTitle.getText().toString())) {
					currentVH.etCalTitle.setHint(ct.id);
				}
				
			} else {
				String s = getInitDate() + " " + getInitTime();
				ViewHolder vh = initCalendarEvent(ct.id, "", "", ct.id, s, false, 0, 0, "", "", false);
				vhs.add(vh);
			    llCalContainer.addView(vh.ceItem);
				svCalendarEvent.fullScroll(ScrollView.FOCUS_DOWN);
			}
			dialog.dismiss();

		}
	}
	
	/**
	 * One event type: id is its display name, also stored as the event type, and res is the icon
	 * shown on a row.
	 */
	public class CalType {
		String id;
		int res;
		int res1;

		public CalType(String id, int res, int res1) {
			this.id = id;
			this.res = res;
			this.res1 = res1;
		}
	}
	
	/**
	 * Widgets of one row plus its working event and snapshot. initCalendarEvent binds ceItem,
	 * imCalTypeIcon, etCalTitle and ivCalSetup; id is read by delete() to choose between removing
	 * the row locally and deleting it on the server.
	 */
	public class ViewHolder {
		Spinner spiCalAheadOfTime;
		EditText etCalPersons;
		SimpleAdapter adapter;
		EditText etCalTitle;
		EditText etCalDate,etCalTime;
		TextView tvCalDateText;
		ImageView ivCalSetup,imCalTypeIcon;
		
		SwitchButton swtCalAlert;
		SwitchButton swtCalDone;
		
		LinearLayout ceItem;
		LinearLayout llImportant;
		LinearLayout llPersons;
		CalendarEvent calendarEvent;
		CalendarEvent calendarEvent_Temp;
		
		RatingBar rbImportant;
		
		String id,curCalTypeId;
		Button calMore,calSave,calDelete,calShare;
		
		ImageView ivAlarmClock;
		
		ImageView ivDelete;
		ImageView ivShare;
		
		
		public ViewHolder(){
		}
	}
}
