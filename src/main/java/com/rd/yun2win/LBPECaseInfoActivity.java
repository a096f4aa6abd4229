/*
 * Shows the details of the case passed as the "id" extra and links to that case's attachment and
 * time-slip lists. onCreate sets up mHandler and calls loadData, which fetches a CaseInfo on a
 * TaskExecutor worker. The worker posts it with arg1 1, or posts the exception message with arg1
 * -1. mHandler copies the case's fields into the layout's TextViews and keeps the case number in
 * caseno. The two action-bar items pass the case id as "caseid", and the time-slip item also
 * passes caseno.
 */
package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.CaseInfo;
import com.rd.common.MessageUtils;

public class LBPECaseInfoActivity extends BaseSherlockActivity{
	String id;
	AppContext _context;
	Handler mHandler;
	/**
	 * Set by loadData and dismissed by mHandler on either outcome.
	 */
	ProgressDialog dialog;
	String position;
	String caseno;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context=(AppContext)getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_lbpecaseinfo);
		setTitle("\u6848\u4ef6\u4fe1\u606f");
		
		id=getIntent().getStringExtra("id");
		position=getIntent().getStringExtra("position");
		
		mHandler=new Handler(){
			public void handleMessage(Message msg){
				// Dismissed first so the spinner closes whether the load succeeded or not.
				dialog.dismiss();
				if(msg.arg1==1){
					CaseInfo caseInfo=(CaseInfo)msg.obj;
					
					getIntent();
					
					TextView edCaseName=(TextView)findViewById(R.id.edCaseName);
					edCaseName.setText(caseInfo.getCaseName());
					
					// Kept in a field because onOptionsItemSelected later passes it on; until this
					// load succeeds it stays null.
					caseno=caseInfo.getCaseNo();
					
					TextView edCaseNo=(TextView)findViewById(R.id.edCaseNo);
					edCaseNo.setText(caseno);
					
					TextView edCaseArea=(TextView)findViewById(R.id.edCaseArea);
					edCaseArea.setText(caseInfo.getCaseArea());
					
					TextView edCaseType=(TextView)findViewById(R.id.edCaseType);
					edCaseType.setText(caseInfo.getCaseType());
					
					TextView edReferMoney=(TextView)findViewById(R.id.edReferMoney);
					edReferMoney.setText(caseInfo.getReferMoney());
					
					TextView edClient=(TextView)findViewById(R.id.edClient);
					edClient.setText(caseInfo.getClient());
					
					TextView edCounterparty=(TextView)findViewById(R.id.edCounterparty);
					edCounterparty.setText(caseInfo.getCounterparty());
					
					TextView edPersonInCharge=(TextView)findViewById(R.id.edPersonInCharge);
					edPersonInCharge.setText(caseInfo.getPersonInCharge());
					
					TextView edSupervisor=(TextView)findViewById(R.id.edSupervisor);
					edSupervisor.setText(caseInfo.getSupervisor());
					
					TextView edTotalMoney=(TextView)findViewById(R.id.edTotalMoney);
					edTotalMoney.setText(caseInfo.getTotalMoney());
					
				}
				else{
					MessageUtils.showToast(_context, (String)msg.obj);
				}
			}
		};
		
		loadData();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items are added by title only, with no id, so they never match android.R.id.home
		// and reach the default branch. There they are told apart by title.
		menu.add("attachlist").setIcon(R.drawable.ic_attachlist).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add("tslist").setIcon(R.drawable.ic_timeslip).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case android.R.id.home:
			setResult(RESULT_CANCELED,getIntent());
			finish();
			break;
		default:
			// Matches the titles given in onCreateOptionsMenu; each target is started with request
			// code 0.
			if(item.getTitle()=="attachlist") {
				Intent intent=new Intent(this, LBPEAttachmentListActivity.class);
				intent.putExtra("caseid", id);
				startActivityForResult(intent, 0);
				
			}
			else if(item.getTitle()=="tslist"){
				// The time-slip list receives the case number as well as the case id.
				Intent intent=new Intent(this, LBPETimeslipListActivity.class);
				intent.putExtra("caseid", id);
				intent.putExtra("caseno", caseno);
				startActivityForResult(intent, 0);
				
			}
		}
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
        	// Back finishes with RESULT_CANCELED and returns false, while other keys are handled
        	// by the superclass.
        	setResult(RESULT_CANCELED,getIntent());
        	finish();
        }
        else
        	result=super.onKeyDown(keyCode, event);
 
        return result;
    }
	
	private void loadData(){
		// Not cancelable, so it only closes when mHandler runs.
		dialog=ProgressDialog.show(this, "", "\u6b63\u5728\u8f7d\u5165\u6848\u4ef6\u4fe1\u606f...", true);
		
	    TaskExecutor.getInstance().execute(
				new Runnable() {
					@Override
					public void run() {
						try {
							// Network call on the worker thread; mHandler was created on the main
							// thread, so it updates the TextViews there.
							CaseInfo caseInfo=ApiClient.getLBPECaseInfo(_context,id);
							Message msg=Message.obtain();
							msg.arg1=1;
							msg.obj=caseInfo;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							Message msg=Message.obtain();
							msg.arg1=-1;
							msg.obj=e.getMessage();
							
							mHandler.sendMessage(msg);
						}
					}
	    });
	}
}
