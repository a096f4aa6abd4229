/*
 * Edits one contract clause and either submits the new text or undoes earlier edits to it, then
 * returns the outcome to the caller. The ids and current text arrive as intent extras; save and
 * cancel each run an ApiClient call on a background thread and post the result to their own
 * Handler with arg1 1 for success or -1 for an error message. Each Handler dismisses the shared
 * progress dialog and, on success, finishes with result code 1 and an "oper" extra ("submit" or
 * "cancel") telling the caller which action happened. Only one of the two requests is expected at
 * a time, because both use the same dialog field.
 */
package com.rd.yun2win;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.EditTextCursorWatcher;

public class ContractClauseEditorActivity extends BaseSherlockActivity{
	//整合条款所需要的字段：contractId,clauseId,canUndo
	String contractId;
	String clauseId;
	/**
	 * Compared against the string "true" to decide whether the cancel and history menu items are
	 * shown.
	 */
	String canUndo;
	String clauseDetail;
	AppContext _context;
	ProgressDialog dialog;
    Handler submitHander;		
	Handler cancelHandler;
	
	/**
	 * Asks the server to undo this clause's edits; the reply goes to cancelHandler, so it must run
	 * after onCreate has created that handler.
	 */
	final void cancel(){
		dialog = ProgressDialog.show(this, "", "正在撤销...", true);
        TaskExecutor.getInstance().executeInBackground(
				new Runnable() {
					public void run() {
						try {
							JsonNode node=ApiClient.cancelModifyClause(_context, contractId, clauseId);
							   Message msg = Message.obtain();
   	                        msg.arg1 = 1;
   	                        msg.obj = node;
   	                        cancelHandler.sendMessage(msg);
						} catch (Exception e) {
							  Message msg = Message.obtain();
                              msg.arg1 = -1;
                              msg.obj = e.getMessage();
                              cancelHandler.sendMessage(msg);
						}
					}
				});	
	}
	
	/**
	 * Checks the trimmed editor text first and only starts the request when it is not empty.
	 */
	private void save(){
		EditTextCursorWatcher edit=(EditTextCursorWatcher)findViewById(R.id.edit);
		String content=edit.getText().toString().trim();
		// Whitespace-only input counts as empty because of the trim, so it shows a toast and no
		// request is sent.
		if(content.equals("")){
			MessageUtils.showToast(_context, "请输入内容");
		}
		else{
			 dialog = ProgressDialog.show(this, "", "正在保存...", true);
             TaskExecutor.getInstance().executeInBackground(
						new Runnable() {
							public void run() {
								try {
								   // The text is read again inside the task rather than reusing
								   // content, so it is whatever the editor holds when the task
								   // runs.
								   JsonNode node=ApiClient.submitClause(_context,contractId,clauseId,((EditTextCursorWatcher)findViewById(R.id.edit)).getText().toString().trim());
								   Message msg = Message.obtain();
	                                msg.arg1 = 1;
	                                msg.obj = node;
	                                submitHander.sendMessage(msg);
								} catch (Exception e) {
									  Message msg = Message.obtain();
                                     msg.arg1 = -1;
                                     msg.obj = e.getMessage();
                                     submitHander.sendMessage(msg);
								}
							}
						});		
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = (AppContext) getApplication();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.clause_editor);
        
        Intent intent = this.getIntent();
        contractId=intent.getStringExtra("contractId");
        clauseId=intent.getStringExtra("clauseId");
        clauseDetail=intent.getStringExtra("clauseDetail");
        canUndo=intent.getStringExtra("canUndo");

        // The editor is filled with the clause text from the caller, and the cursor is placed
        // after its last character.
        EditTextCursorWatcher edit=(EditTextCursorWatcher)findViewById(R.id.edit);
        edit.setText(clauseDetail);  
        edit.setSelection(edit.getText().length());
        
        // On success it returns the text the editor holds now, trimmed, as clauseDetail, so the
        // caller can update its copy without another fetch.
        submitHander=new Handler() {
            @Override
            public void handleMessage(Message msg) {
               try{
            	   // The dialog is dismissed first so it closes on both success and failure.
            	   dialog.dismiss();
                if (msg.arg1 == 1) {
                    JsonNode obj = (JsonNode) msg.obj;
                    Intent data=getIntent();
                    data.putExtra("oper", "submit");
                    String content=((EditTextCursorWatcher)findViewById(R.id.edit)).getText().toString().trim();
                    data.putExtra("clauseDetail", content);
                    setResult(1, data);
                    finish();
                } else {
                    MessageUtils.showToast(_context, (String) msg.obj);
                }
               }
               catch(Exception e){
            	   LogUtil.logException(e);
               }
            }
        };
        
        // On success it passes the server's reply back to the caller: ReturnData as "content" and
        // ClauseModefied as "modified".
        cancelHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	dialog.dismiss();
                if (msg.arg1 == 1) {
                    JsonNode obj = (JsonNode) msg.obj;
                    Intent data=getIntent();
                    data.putExtra("oper", "cancel"); 
                    // Both fields are read as strings from the JsonNode returned by
                    // cancelModifyClause.
                    data.putExtra("content",obj.get("ReturnData").asString());
                    data.putExtra("modified", obj.get("ClauseModefied").asString());
                    setResult(1, data);
                    finish();
                } else {
                    MessageUtils.showToast(_context, (String) msg.obj);
                }
            }
        };
    
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are told apart by their titles in onOptionsItemSelected; cancel and history are
        // visible only when canUndo is "true".
        MenuItem item = menu.add("save");
        item.setIcon(R.drawable.ic_save_small);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        item = menu.add("cancel");
        item.setVisible(canUndo.equals("true"));
        item.setIcon(R.drawable.ic_cancel);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        item = menu.add("history");
        item.setVisible(canUndo.equals("true"));
        item.setIcon(R.drawable.ic_history);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home: {
            // Going up sends back the launching intent with RESULT_CANCELED.
            setResult(RESULT_CANCELED, getIntent());
            finish();
            break;
        }                
        default: 
        	  if (item.getTitle() == "save") {
                 save();
        	  }
        	  else if(item.getTitle() == "cancel"){
        		   // setCancelable(false) means the dialog only closes through a button; the undo
        		   // request starts only from the positive button.
        		   new AlertDialog.Builder(this)
	                    .setMessage(R.string.confimcanelclause)
	                    .setCancelable(false)
	                    .setPositiveButton(R.string.ok,
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(
	                                        DialogInterface dialog,
	                                        int id) {
	                                    cancel();
	                                }
	                            }).setNegativeButton(R.string.cancel, null).show();
        	  }
        	 
        }
       
        return true;
    }
}
