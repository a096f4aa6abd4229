/*
 * Shows a person found by search, with name and company taken from the intent extras, and adds
 * them as a contact when the button is tapped. The add request for the stored uid runs on the
 * shared task executor and posts a Message to mHandler; arg1 1 carries the returned Contactor and
 * -1 the exception message. On success the contact is saved locally, the contact list view is
 * reloaded and the screen closes with a toast. Leaving by back or home also reloads the contacts
 * and returns RESULT_CANCELED.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.sql.SQLException;

public class SearchYunContactorDisplayActivity extends BaseSherlockActivity {
	
	private TextView tv_name,tv_companyName;
	private Button bt_add;
	
	ProgressDialog dialog;
	
	Handler mHandler;
	String uid;

	AppContext appContext;
	
	/**
	 * As on the search screen, the handler is built and assigned before the request starts, so the
	 * background task posts to the current one.
	 */
	@SuppressLint("HandlerLeak") final void addYunContactor(){
		mHandler = new Handler(){
	
			@Override
			public void handleMessage(Message msg) {
				try{
					dialog.dismiss();
					if(msg.arg1==1){
						Contactor c=(Contactor)msg.obj;
						// A null contact only closes the dialog; the screen stays open.
						if(c!=null){
							try {
								// A local database failure is only logged; the reload, finish and
								// success toast still follow.
								Contactor.add(appContext, c);
							} catch (SQLException e) {
								LogUtil.logException(e);
							}
							// Reloads after the local save so the contact list view includes the
							// new entry.
							AppContextAttach.getInstance().loadContactorViewContactors();
							SearchYunContactorDisplayActivity.this.finish();
							Toast.makeText(getApplicationContext(), "联系人添加成功",Toast.LENGTH_SHORT).show();
						}
					}else{
						MessageUtils.showToast(appContext, (String)msg.obj);
					}
				}catch(Exception ex){
					
				}
			}
			
		};
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.public_request),true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					// Uses the uid stored from the intent extras in onCreate.
					Contactor c=ApiClient.contactorAddFromSearch(appContext, uid);
					Message msg = Message.obtain();
					msg.arg1=1;
					msg.obj=c;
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
		setContentView(R.layout.search_yun_contactor_display);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		appContext = (AppContext)getApplicationContext();
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		bt_add = (Button)findViewById(R.id.bt_add);
		// Extras come from the search screen, which puts uid, name and companyName.
		Bundle bundle = getIntent().getExtras();
		uid=bundle.getString("uid");
		String name=bundle.getString("name");
		String companyName=bundle.getString("companyName");
		
		tv_name.setText(name);
		tv_companyName.setText(companyName);
		
		bt_add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addYunContactor();
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also reloads the contacts before finishing with a cancelled result, and returns
			// false once finished.
			AppContextAttach.getInstance().loadContactorViewContactors();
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
			AppContextAttach.getInstance().loadContactorViewContactors();
			Intent intent = new Intent();
			intent.putExtras(new Bundle());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		// Returns true for every item, whether or not it was home.
		return true;
	}

}
