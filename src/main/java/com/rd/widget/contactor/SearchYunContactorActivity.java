/*
 * Searches for a contact by the text typed in the search field and, when one is found, opens the
 * screen that shows that person and offers to add them. The search runs on the shared task
 * executor and posts a Message to mHandler; arg1 1 carries the JsonNode result and -1 the
 * exception message. Finding the logged-in user's own id shows a toast instead of moving on. Both
 * the back key and the home button leave with RESULT_CANCELED.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.RequestCodes;
import com.rd.common.MessageUtils;

public class SearchYunContactorActivity extends BaseSherlockActivity{
	
	private Button bt_search;
	EditText et_search;
	ProgressDialog dialog;
	Handler mHandler;
	AppContext appContext;
	
	/**
	 * A new handler is built on each search and assigned before the request starts, so the
	 * background task always posts to the handler of this search.
	 */
	@SuppressLint("HandlerLeak") final void searchContactor(){
		mHandler = new Handler(){
	
			@Override
			public void handleMessage(Message msg) {
				try{
					// The dialog closes first; anything thrown later, such as a missing JSON
					// field, ends in the invalid-result toast.
					dialog.dismiss();
					if(msg.arg1==1){
						JsonNode data=(JsonNode)msg.obj;
						// A null result only closes the dialog, with no message to the user.
						if(data!=null){
							// Compares the logged-in uid with the result's "id" field to stop
							// users adding themselves.
							if(AppContextAttachForStart.getInstance().getLoginUid().equals(data.get((Object)"id").asString())){
								MessageUtils.showToast(appContext, "您不能将自己加入到联系人");
							}else{
								Intent intent = new Intent();
								// The keys uid, name and companyName are the ones
								// SearchYunContactorDisplayActivity reads in onCreate.
								intent.putExtra("uid", data.get((Object)"id").asString());
								intent.putExtra("name",data.get((Object)"name").asString());
								intent.putExtra("companyName", data.get((Object)"companyname").asString());
								intent.setClass(SearchYunContactorActivity.this, SearchYunContactorDisplayActivity.class);
								startActivityForResult(intent, RequestCodes.requestCode105);
							}
						}
					}else{
						MessageUtils.showToast(appContext, (String)msg.obj);
					}
				}catch(Exception ex){
					MessageUtils.showToast(appContext, "搜索结果无效");
					
				}
			}
			
		};
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.public_request),true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					// The query is the raw field text, already checked as non-empty by the button
					// handler.
					JsonNode data=ApiClient.contactorSearch(appContext, et_search.getText().toString());
					Message msg = Message.obtain();
					msg.arg1=1;
					msg.obj=data;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1=-1;
					msg.obj=e.getMessage(); 
					mHandler.sendMessage(msg);
				}
			}
			
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnShowHome();
		setContentView(R.layout.search_yun_contactor);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		appContext = (AppContext)getApplicationContext();
		 
		bt_search = (Button) findViewById(R.id.bt_search);
		et_search = (EditText) findViewById(R.id.et_search);
		// Clears the hint on first touch; returning false lets the field still take focus and
		// place the cursor.
		et_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_search.setHint("");
				return false;
			}
		});
		bt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is refused; a query of spaces still starts a
				// search.
				if (!et_search.getText().toString().equals("")) {
					searchContactor();
				} else {
					Toast.makeText(getApplicationContext(), "请输入手机号",Toast.LENGTH_SHORT).show();
				}

			}
		});
		
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns a cancelled result with an empty bundle and CLEAR_TOP, and returns false after
		// finishing, so the key goes no further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtras(new Bundle());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_CANCELED, intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtras(new Bundle());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		// Returns true for every item, so no menu item reaches the superclass.
		return true;
	}
	
}
