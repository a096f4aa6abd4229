/*
 * Lists cases page by page for the status given in the "status" extra, and a tap opens that case's
 * details. loadData fetches page pageIndex of pageSize cases on a TaskExecutor worker and posts
 * the JSON to mHandler. mHandler parses the total and the cases, appends them to source, then
 * creates the adapter on page 0 or refreshes it on later pages. A "more" footer button raises
 * pageIndex and loads the next page. It is removed once the total fits in the pages loaded, and a
 * failed request rolls pageIndex back.
 */
package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.CaseInfo;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBPECaseListActivity extends BaseSherlockActivity{
	AppContext _context;
	Handler mHandler;
	ProgressDialog dialog;
	
	String status;
	SimpleAdapter listItemAdapter;
	ArrayList source;
	ActionMode mMode;
	Thread t;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context=(AppContext)getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_lbpecaselist);
		
		// The footer is added here, before any adapter is set, which older ListView versions
		// require for addFooterView.
		btnMore=new Button(_context);
		btnMore.setText("\u66f4\u591a...");
		ListView lvListView=(ListView)findViewById(R.id.lvListView);
		lvListView.addFooterView(btnMore);
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		// Incremented before loading so loadData asks for the next page; the failure
        		// branch of mHandler undoes it.
        		pageIndex++;
        		loadData();
        	}
        });
        
        status=getIntent().getStringExtra("status");
        // A missing extra defaults to "In process". Only the two known values set a title, and any
        // other value is still sent to the server.
        if(status==null) status="In process";
        if(status.equals("In process")) setTitle("\u672a\u5b8c\u6210\u6848\u4ef6");
        else if(status.equals("Closed")) setTitle("\u5df2\u5b8c\u6210\u6848\u4ef6");
		
		mHandler=new Handler(){
			public void handleMessage(Message msg){
				// Closed on every reply; loadData made this dialog cancelable, so it may already
				// be gone.
				dialog.dismiss();
				if(msg.arg1==1){
					// Created on the first reply and then appended to on each later page.
					if(source==null)
						source = new ArrayList();
							
					JsonNode json=(JsonNode)msg.obj;
						
					try{
						// max is the server's total case count. With pageSize 20 and max 45, the
						// footer stays after pages 0 and 1 (45 <= 20 and 45 <= 40 are both false).
						// It is removed after page 2, since 45 <= 60.
						max=CaseInfo.parseMax(json);
						List<CaseInfo> list=CaseInfo.parseCaseList(json);
						for (CaseInfo c : list ) { 
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", c.getId());
							map.put("casename", c.getCaseName());
							map.put("caseno", c.getCaseNo());
							map.put("counterparty", c.getCounterparty());
							source.add(map);
						}
						
						ListView lstView = (ListView)findViewById(R.id.lvListView);
						// Page 0 builds the adapter, and later pages only notify it, because it
						// already holds the same source list.
						if(pageIndex==0){
							listItemAdapter = new SimpleAdapter(_context,source,R.layout.list_item_lbpecase,
									new String[]{"caseno","casename","counterparty"},
									new int[]{R.id.tvCaseNo,R.id.tvCaseName,R.id.tvCounterParty});
								
							lstView.setAdapter(listItemAdapter);
						}
						else{
							listItemAdapter.notifyDataSetChanged();
						}
						
						// all cases loaded: no more pages to fetch
						if(max<=(pageIndex+1)*pageSize)
							((ListView)findViewById(R.id.lvListView)).removeFooterView(btnMore);
						
						// Set again on every successful page, replacing the earlier listener; each
						// tap opens LBPECaseInfoActivity with the row's id.
						lstView.setOnItemClickListener(new OnItemClickListener(){
							@SuppressWarnings("unchecked")
							public void onItemClick(AdapterView<?> parent,View v,int position,long id){
								Map<String,Object> map = (Map<String,Object>)parent.getItemAtPosition(position);
								Intent intent=new Intent(v.getContext(), LBPECaseInfoActivity.class);
								intent.putExtra("id", map.get("id").toString());
								startActivity(intent);
							}
							
						});
					}catch(RuntimeException e){
						LogUtil.logException(e);
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
				else{
					// For example, a tap on more raises pageIndex from 1 to 2, and a failure
					// returns it to 1, so the next tap requests page 2 again.
					pageIndex--;
					MessageUtils.showToast(_context, (String)msg.obj);
				}
			}
		};
		
		loadData();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case android.R.id.home:
			setResult(RESULT_CANCELED,getIntent());
			finish();
			break;
		}
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
        	setResult(RESULT_CANCELED,getIntent());
        	finish();
        }
        else
        	result=super.onKeyDown(keyCode, event);
 
        return result;
    }
	
	final void loadData(){
		// Unlike the other screens, this dialog is cancelable, and cancelling it does not stop the
		// running request.
		dialog=ProgressDialog.show(this, "", "\u6b63\u5728\u8f7d\u5165\u6848\u4ef6\u5217\u8868...", true,true);
		
	    TaskExecutor.getInstance().execute(
				new Runnable() {
					@Override
					public void run() {
						try {
							// pageIndex and pageSize are read when the worker runs, which is after
							// the increment made by the footer button.
							JsonNode json= ApiClient.getLBPECaseList(_context,status,pageIndex,pageSize);
							Message msg=Message.obtain();
							msg.arg1=1;
							msg.obj=json;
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
	
	/**
	 * Empty body, so results from started activities are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	
	int fromIndex;
	int toIndex;
	
	/**
	 * Zero-based page number, sent to the server together with pageSize.
	 */
	int pageIndex=0;
	int pageSize=20;
    /**
     * Total case count from CaseInfo.parseMax, compared with the number of rows loaded to decide
     * when to drop the footer.
     */
    int max;
    
    Button btnMore;
}
