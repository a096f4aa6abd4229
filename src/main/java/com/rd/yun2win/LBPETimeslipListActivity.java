/*
 * Shows a case's timeslip entries in a list and lets the user add, edit and delete them. Each
 * server call runs on a background executor and posts its result back through a Handler:
 * listHandler builds the adapter and row listeners, and deleteHandler removes a row. Edits happen
 * in LBPETimeslipInfoActivity, started for result; onActivityResult then patches the in-memory
 * source list instead of reloading it. A long-click stores the row's id and position in fields
 * that the action mode's delete later reads. The dialog field is shared by the load and delete
 * paths, and each handler dismisses it.
 */
package com.rd.yun2win;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBPETimeslipListActivity extends BaseSherlockActivity {
	AppContext _context;
	ProgressDialog dialog;
	Thread t;
	Handler listHandler;
	Handler deleteHandler;
	SimpleAdapter listItemAdapter;
	ArrayList source;
	String caseid;
	String caseno;
	String delItemId;
	int delPosition;
	ActionMode mMode;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode: 1 means the info screen saved a row, and
		// any other result leaves the list as it is.
		switch (resultCode) {
		case 1:
			if(listItemAdapter==null){
				// The list was never loaded, so load it now; it includes the saved row.
				loadData();
				break;
			}
			// A new row is put at index 0, so it shows first. An edited row is found by the
			// position the info screen returns, and its map is changed in place. The adapter reads
			// the same map objects, so notifyDataSetChanged is enough to redraw it: position "3"
			// updates the fourth row's map.
			if(data.getStringExtra("oper").equals("new")){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", data.getStringExtra("id"));
				map.put("hours",data.getStringExtra("hours"));
				map.put("date",data.getStringExtra("date"));
				map.put("worktypeid",data.getStringExtra("worktypeid"));
				map.put("desc",data.getStringExtra("desc"));
				map.put("billable",data.getStringExtra("billable"));
				map.put("overtime",data.getStringExtra("overtime"));
				source.add(0,map);
			}else{
				ListView lvMain=(ListView) findViewById(R.id.lvMain);
				@SuppressWarnings("unchecked")
				HashMap<String,Object> item =(HashMap<String,Object>)lvMain.getItemAtPosition(Integer.parseInt(data.getStringExtra("position")));
				item.put("hours",data.getStringExtra("hours"));
				item.put("date",data.getStringExtra("date"));
				item.put("desc",data.getStringExtra("desc"));
				item.put("worktypeid",data.getStringExtra("worktypeid"));
				item.put("billable",data.getStringExtra("billable"));
				item.put("overtime",data.getStringExtra("overtime"));
			}
			listItemAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context=(AppContext)getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.lbpetimeslip);	
		setTitle("Timeslip列表");
		caseid=getIntent().getStringExtra("caseid");
		caseno=getIntent().getStringExtra("caseno");
		// Created in onCreate on the main thread, so handleMessage runs there and may touch views.
		// arg1 1 carries the JsonNode result in obj; any other arg1 carries an error message
		// string that is shown as a toast.
		listHandler = new Handler() {
        	@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
        		dialog.dismiss();
                if(msg.arg1 == 1){
                    JsonNode rsm = (JsonNode)msg.obj;   
                    // An existing source is kept, and each load appends every node from "list" to
                    // it.
                    if(source==null)
                    	source=new ArrayList();
                    List<JsonNode> nodeList=rsm.get("list").asList();
            		for (JsonNode node : nodeList) {
            			HashMap<String, Object> map = new HashMap<String, Object>();
            			map.put("id", node.get("id").asString());
            			map.put("hours",node.get("hours").asString());
        				map.put("date",node.get("date").asString());
						map.put("desc",node.get("desc").asString());
						map.put("worktypeid",node.get("worktypeid").asString());	
						map.put("billable",node.get("billable").asString());
						map.put("overtime",node.get("overtime").asString());
        				source.add(map);
            		}
            		// Only date, hours and desc are bound to row views; the other keys ride along
            		// so a tap can pass them to the info screen.
            		listItemAdapter = new SimpleAdapter(_context, source, R.layout.lbpetimeslip_item, new String[] { "date", "hours","desc" }, new int[] { R.id.lv_item_date, R.id.lv_item_hours,R.id.lv_item_desc });  
                    ListView lvMain=(ListView) findViewById(R.id.lvMain);
                	lvMain.setAdapter(listItemAdapter);
                	lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            			@Override
            			public void onItemClick(AdapterView<?> parent,
            					View view, int position, long id) {
        					Map<String,Object> item=(Map<String,Object>)parent.getItemAtPosition(position);
        					Intent intent = new Intent(view.getContext(), LBPETimeslipInfoActivity.class);
        					
        					intent.putExtra("caseid", caseno);
        					intent.putExtra("id", item.get("id").toString());
        					intent.putExtra("hours", item.get("hours").toString());
        					intent.putExtra("date", item.get("date").toString());
        					intent.putExtra("worktypeid", item.get("worktypeid").toString());
        					intent.putExtra("desc", item.get("desc").toString());
        					intent.putExtra("billable", item.get("billable").toString());
        					intent.putExtra("overtime", item.get("overtime").toString());
        					// The position goes as a string so onActivityResult can parse it back
        					// and find the row to update.
        					intent.putExtra("position",String.valueOf(position));
        					startActivityForResult(intent, 0);
            			}
                		
                	});
                	lvMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
    						Map<String,Object> item=(Map<String,Object>)parent.getItemAtPosition(position);
    						// These fields hand the row to delete(), which reads them later from
    						// its background runnable; a newer long-click overwrites them.
    						delItemId=item.get("id").toString();
    						delPosition=position;
    						// The ActionMode is kept so deleteHandler can close it after a
    						// successful delete.
    						mMode = startActionMode(new AnActionModeOfEpicProportions(LBPETimeslipListActivity.this));
							return true;
						}
                		
                	});
                }else{
                	MessageUtils.showToast(_context, (String)msg.obj);
                }
        	}			
        };
        deleteHandler = new Handler() {
        	public void handleMessage(Message msg) {
        		dialog.dismiss();
                if(msg.arg1 == 1){
                	// msg.obj is the boxed delPosition. Parsing it to an int selects
                	// ArrayList.remove(int), which removes by index rather than by object
                	// equality.
                	source.remove(Integer.parseInt(msg.obj.toString()));
                	listItemAdapter.notifyDataSetChanged();
                	mMode.finish();
                }else{
                	MessageUtils.showToast(_context, (String)msg.obj);
                }
        	}
        };
        
        // Called last, because the background load posts to listHandler and that handler must
        // already exist.
        loadData();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// No item id is given, so onOptionsItemSelected recognises this item by its title "new".
    	menu.add("new").setIcon(R.drawable.actionbar_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);		    	
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back returns RESULT_CANCELED with the launching intent and consumes the key; every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LBPETimeslipListActivity.this.setResult(RESULT_CANCELED, getIntent());
			this.finish();
		} 
		else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			LBPETimeslipListActivity.this.setResult(RESULT_CANCELED, getIntent());
			this.finish();
		} else if(item.getTitle().equals("new")){
			Intent intent = new Intent(LBPETimeslipListActivity.this, LBPETimeslipInfoActivity.class);
			// A blank entry with defaults: id "new" and position "-1" mark it as not yet in the
			// list, and billable "Billable" and overtime "N" preset those fields.
			intent.putExtra("caseid", caseno);
			intent.putExtra("id", "new");
			intent.putExtra("date", "");
			intent.putExtra("hours", "");
			intent.putExtra("worktypeid", "");
			intent.putExtra("desc", "");
			intent.putExtra("billable", "Billable");
			intent.putExtra("overtime", "N");
			intent.putExtra("position","-1");
			startActivityForResult(intent, 0);
		}
		return true;
	}
	private void loadData() {
		// The last argument makes the loading dialog cancelable by the user. The delete dialog
		// below passes no such flag.
		dialog = ProgressDialog.show(LBPETimeslipListActivity.this, "", "正在载入数据...", true, true);
		TaskExecutor.getInstance().executeInBackground(new Runnable(){
            public void run(){
                try{    
                	// The network call runs off the main thread. Success and failure both reach
                	// listHandler, with arg1 1 or -1, so the dialog is dismissed either way.
                	JsonNode rsm=ApiClient.getLBPETimeslipList(_context, caseid);
                    Message msg = Message.obtain();
                    msg.arg1=1;
                    msg.obj=rsm;
                    listHandler.sendMessage(msg);	                	
                }catch(Exception ex){
                	Message msg = Message.obtain();
                	msg.arg1=-1;
                	msg.obj = ex.getMessage();
                	listHandler.sendMessage(msg);	
                }
            
            }
        });		
	}	
	/**
	 * Drives the delete action mode for the long-clicked row; the activity reference is used as
	 * the context for its dialogs.
	 */
	final class AnActionModeOfEpicProportions implements ActionMode.Callback {
		final LBPETimeslipListActivity activity;
		AnActionModeOfEpicProportions(LBPETimeslipListActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
	    	menu.add("delete").setIcon(R.drawable.actionbar_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT); 
			return true;
		}
		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			// Returning false tells the action mode that the menu built in onCreateActionMode was
			// not changed.
			return false;
		}
		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
			// Only the "delete" item asks for confirmation; any other item just closes the mode.
			if(menuItem.getTitle().equals("delete")){
				new AlertDialog.Builder(activity)   
					.setMessage(R.string.lbpetimeslip_delete)   
					.setCancelable(false)   
					.setPositiveButton(R.string.app_dialog_ok, new DialogInterface.OnClickListener() {   
						public void onClick(DialogInterface dialog, int id) {   
							delete();
						}   
					})   
					.setNegativeButton(R.string.app_dialog_cancel, null)
					.show();
			}
			else{
				actionMode.finish();
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
		}
		/**
		 * Runs only after the user confirms. It shows a non-cancelable progress dialog and stores
		 * it in activity.dialog so deleteHandler can dismiss it.
		 */
		final void delete(){
			activity.dialog=ProgressDialog.show(activity, "", "正在删除数据...", true);
			TaskExecutor.getInstance().executeInBackground(new Runnable(){
				public void run(){
					try{    
						ApiClient.deleteLBPETimeslip(_context, delItemId);
						Message msg = Message.obtain();
						msg.arg1=1;
						// delPosition is autoboxed to an Integer here, and deleteHandler unpacks
						// it again as the index to remove.
						msg.obj=delPosition;
						deleteHandler.sendMessage(msg);	                	
					}catch(Exception ex){
						Message msg = Message.obtain();
						msg.arg1=-1;
						msg.obj = ex.getMessage();
						deleteHandler.sendMessage(msg);	
					}

				}
			});			
		}
	}
}
