/*
 * Shows the attachments of the case passed as the "caseid" extra and opens whichever one the user
 * taps. onCreate builds two main-thread Handlers and then calls loadData, which fetches the list
 * on a TaskExecutor worker and posts it to listHandler. Each post carries arg1 1 and the JSON on
 * success, or arg1 -1 and the exception message on failure. listHandler fills the ListView and
 * wires taps to register, which sends the tapped file's c_ fields through
 * ApiClient.registerViewAttachment_v2 and posts the reply to registerViewHandler. That handler
 * then starts a web view or an image viewer, and both requests share the ProgressDialog in dialog.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.commonActivity.WebViewActivity;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBPEAttachmentListActivity extends BaseSherlockActivity{
	String caseid;
	AppContext _context;
	/**
	 * Holds whichever progress dialog was shown last, by loadData or by register, so the matching
	 * handler can dismiss it.
	 */
	ProgressDialog dialog;
	Thread t;
	Handler listHandler;
	/**
	 * Raw list of HashMaps that backs the adapter; each successful load appends to it.
	 */
	ArrayList source;
	SimpleAdapter listItemAdapter;
	ActionMode mMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context=(AppContext)getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_lbpeattachmentlist);
		setTitle("\u9644\u4ef6\u5217\u8868");
		
		caseid=getIntent().getStringExtra("caseid");
		// The user id and the storage flag are fixed here and only read later by register's
		// worker.
		c_uid=AppContextAttachForStart.getInstance().getLoginUid();
		c_isstorage=false;
		
		listHandler=new Handler(){
			public void handleMessage(Message msg){
				// Dismissed before the arg1 check, so the dialog closes on both success and
				// failure.
				dialog.dismiss();
				if(msg.arg1==1){
					if(source==null)
						source = new ArrayList();
					
					JsonNode json=(JsonNode)msg.obj;
					
					// Expects a "list" array whose elements carry id, fileno, filename, size and
					// date. Size and date get a fixed label prefix for display, and id is stored
					// but not bound to any view.
					for (JsonNode node : json.get("list").elements()) { 
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", node.get("id").asString());
						map.put("fileno", node.get("fileno").asString());
						map.put("filename", node.get("filename").asString());
						map.put("size", "\u5927\u5c0f\uff1a"+node.get("size").asString());
						map.put("date", "\u65e5\u671f\uff1a"+node.get("date").asString());
						source.add(map);
					}
					
					// A new adapter is built on every successful load, binding filename, date and
					// size to the three TextViews of list_item_attachment.
					listItemAdapter = new SimpleAdapter(_context,source,R.layout.list_item_attachment,
							new String[]{"filename","date","size"},
							new int[]{R.id.tvfilename,R.id.tvdate,R.id.tvsize});
					
					ListView lstView = (ListView)findViewById(R.id.lvDoc);
					lstView.setAdapter(listItemAdapter);

					lstView.setOnItemClickListener(new OnItemClickListener(){
						@SuppressWarnings("unchecked")
						public void onItemClick(AdapterView<?> parent,View v,int position,long id){
							Map<String,Object> map = (Map<String,Object>)parent.getItemAtPosition(position);
							// Stored in fields because register's worker reads them, and
							// registerViewHandler reuses c_filename as the web view title.
							c_fileno=map.get("fileno").toString();
							c_filename=map.get("filename").toString();
							
							register();
						}
					});
				}
				else{
					MessageUtils.showToast(_context, (String)msg.obj);
				}
			}
		};
		
		registerViewHandler=new Handler(){
			public void handleMessage(Message msg){
				dialog.dismiss();
				if(msg.arg1==1){
					JsonNode json=(JsonNode)msg.obj;
					// the server decides whether the attachment is shown as a web page or as images
					String type=json.get("type").asString();
					if("web".equals(type)){
						// For "web", obj is a single string that ApiClient.getViewAttachmentURL
						// turns into the URL handed to WebViewActivity.
						String attachment=json.get("obj").asString();
						String url=ApiClient.getViewAttachmentURL(_context,attachment);
						Intent intent=new Intent(_context, WebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("Title", c_filename);
						startActivity(intent);
					}
					else if("pic".equals(type)){
						// For "pic", obj is an array of strings gathered into the "url" extra. Any
						// other type only dismisses the dialog and opens nothing.
						ArrayList<String> urls=new ArrayList<String>();
						for (JsonNode node : json.get("obj").elements()) {
							urls.add(node.asString());
						}
						Intent intent=new Intent(_context, NetImageViewActivity.class);
						intent.putExtra("url", urls);
						startActivity(intent);
					}
				}
				else{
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
			// The Up button finishes with RESULT_CANCELED and returns the launching intent
			// unchanged.
			setResult(RESULT_CANCELED,getIntent());
			finish();
			break;
		}
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes the activity with RESULT_CANCELED and returns false; every other key goes
        // to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
        	setResult(RESULT_CANCELED,getIntent());
        	finish();
        }
        else
        	result=super.onKeyDown(keyCode, event);
 
        return result;
    }
	
	private void loadData(){
		// Indeterminate and not cancelable, so it stays up until listHandler dismisses it.
		dialog=ProgressDialog.show(this, "", "\u6b63\u5728\u8f7d\u5165\u6570\u636e...", true);
		
	    TaskExecutor.getInstance().execute(
				new Runnable() {
					@Override
					public void run() {
						try {
							// Runs off the main thread; listHandler was created in onCreate, so
							// its handleMessage and the view work in it run on the main thread.
							JsonNode json= ApiClient.getLBPEAttachments(_context,caseid);
							Message msg=Message.obtain();
							msg.arg1=1;
							msg.obj=json;
							listHandler.sendMessage(msg);
						} catch (Exception e) {
							Message msg=Message.obtain();
							msg.arg1=-1;
							msg.obj=e.getMessage();
							
							listHandler.sendMessage(msg);
						}
					}
	    });
	}


	
	final void register(){
		// Assigns a new dialog to the shared field, which registerViewHandler then dismisses.
		dialog=ProgressDialog.show(this, "", "\u6b63\u5728\u6253\u5f00\u6587\u4ef6...", true);
		
	    TaskExecutor.getInstance().execute(
				new Runnable() {
					@Override
					public void run() {
						try {
							// Reads the c_ fields set by the item click just before this call.
							JsonNode json= ApiClient.registerViewAttachment_v2(_context,c_fileno,c_filename,c_uid,c_isstorage);
							Message msg=Message.obtain();
							msg.arg1=1;
							msg.obj=json;
							registerViewHandler.sendMessage(msg);
							
						} catch (Exception e) {
							Message msg=Message.obtain();
							msg.arg1=-1;
							msg.obj=e.getMessage();
							
							registerViewHandler.sendMessage(msg);
						}
					}
	    });
	}
	
	Handler registerViewHandler;
	String c_fileno;
	String c_filename;
	String c_uid;
	Boolean c_isstorage;
	
	
	String delItemId;
    int delPosition;
}
