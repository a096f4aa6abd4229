/*
 * Lets the user create or rename a contact group. onCreate inflates the editor and reads optional
 * id, name and groupcard extras, and an empty id means a new group. Saving first checks the name
 * locally, then calls the server on a background executor and posts the resulting Group back
 * through a Handler on the UI thread. That handler stores the group locally and then opens member
 * selection, closes the screen, or returns result code 1 to the caller. Back and home return
 * result code 0.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.RequestCodes;
import com.rd.common.MessageUtils;

import java.sql.SQLException;

/*
 * 编辑组名称
 */
@SuppressWarnings("rawtypes")
public class GroupNameActivity extends BaseSherlockActivity {
	EditText groupNameEditor;
	static final int DATE_TIME_DIALOG_ID = 997;
	ProgressDialog dialog;
	Handler saveHandler;
	AppContext _context;
	
	/**
	 * An empty id marks create mode. In edit mode it is set from the extras.
	 */
	String _id="";
	private String _name="";
	String _groupcard="";
	
	
	
	//处理数据传过来
	private void initControls(Bundle bundle) {
		// Without an id the screen is in create mode and the editor starts empty.
		if(bundle.getString("id")!=null)
		{
			_id=bundle.getString("id");
			_name=bundle.getString("name");
			_groupcard=bundle.getString("groupcard", "");
			groupNameEditor.setText(_name);
		}
		else
		{
			_id="";
			_name="";
		}
		
		
	}
	
	private void prepareControls() {
		setUnShowHome();
		this.setContentView(R.layout.activity_groupeditname);
		groupNameEditor=(EditText) findViewById(R.id.groupNameEditor);
		
	}
	
	/**
	 * Returns true only for a non-blank trimmed name that the current user's groups do not already
	 * use. Each failure shows a toast and returns false, and a database error during the name
	 * check also counts as a failure.
	 */
	public Boolean check(){
		Boolean tag=false;
		
		try{
			//判断名称是否为空
			if("".equals(groupNameEditor.getText().toString().trim())){
				MessageUtils.showToast(getApplicationContext(), "请填写名称");
				tag=false;
				return tag;
			}
			
			//判断是否已经存在该名称
			try{
				tag=Group.checkNameExist(_context, groupNameEditor.getText().toString().trim());
				if(tag){
					MessageUtils.showToast(getApplicationContext(),"已存在此名称，请重新输入");
					tag=false;
					return tag;
				}
			}catch(Exception e){
				MessageUtils.showToast(getApplicationContext(),"本地数据库错误，保存失败");
				tag=false;
				return tag;
			}
			
			tag=true;
		}catch(Exception e){
			tag=false;
		}
		return tag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached when the GroupMemberActivity started for a new group returns. Whatever its
		// result code, this screen reports success (1) to its own caller and closes.
		if(RequestCodes.requestCode107==requestCode)
		{
			
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.putExtras(mBundle);
			setResult(1, intent);	//返回修改成功
			finish();
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("组名");
		_context=(AppContext) getApplication();
		// Setup errors are swallowed, so missing extras leave the screen in its default create
		// state.
		try {
			prepareControls();
			initControls(getIntent().getExtras());
		} catch (Exception e) {
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		
		// onOptionsItemSelected matches this item by its title, so the two strings must stay
		// equal.
		menu.add("保存").setVisible(true).setIcon(R.drawable.saveicon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back ends the screen with result code 0.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.putExtras(mBundle);
			setResult(0, intent);
			finish();
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.putExtras(mBundle);
			setResult(0, intent);
			finish();
			
		} else if(item.getTitle().equals("保存")) {
			//保存
			store("save");
		}

		return true;

	}
	
	
	/**
	 * Runs only when check passes. The handler is created before the task starts so that the
	 * worker has something to post to.
	 */
	public void store(String operation){
		//调用接口
		if(check()){
		saveHandler =new Handler(){
			public void handleMessage(Message msg){
				try{
				// An arg1 of 1 carries the saved Group from the server. Any other value carries
				// the error message text.
				if(msg.arg1==1){
					dialog.dismiss();
					Group group=(Group)msg.obj;
					if(group!=null){
						//保存数据
						try {
							// The server's copy is written locally before navigating, replacing
							// any row with the same id.
							Group.addGroup(_context, group);
							// In create mode with no groupcard, the new group's id and name are
							// passed to member selection. Its return arrives in onActivityResult
							// under requestCode107.
							if("".equals(_id)){		
								//没有groupcard时跳转群成员选择页面，否则直接关闭
								if("".equals(_groupcard)){
									Intent intent = new Intent(GroupNameActivity.this,GroupMemberActivity.class);  
									Bundle bundle=new Bundle();
									bundle.putString("id", group.getId());
									bundle.putString("name", group.getName());
									bundle.putString("viewmode",ContactorView.ViewMode.NORMAL.toString());
									intent.putExtras(bundle);
									GroupNameActivity.this.startActivityForResult(intent, RequestCodes.requestCode107);
								}else{
								
									GroupNameActivity.this.finish(); 
								}
							}
							else
							{
								// Edit mode hands the new name back with oper "editgroupname" and
								// result code 1.
								Intent intent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("oper", "editgroupname");
								mBundle.putString("id", group.getId());
								mBundle.putString("name", group.getName());
								mBundle.putString("viewmode",ContactorView.ViewMode.NORMAL.toString());
								intent.putExtras(mBundle);
								setResult(1, intent);	//返回修改成功
								finish(); 
							}
						} catch (SQLException e) {
							MessageUtils.showToast(_context,e.getMessage());
						}     
					}
				}else{
					dialog.dismiss();
					MessageUtils.showToast(_context,(String)msg.obj);
				}}catch(Exception e){
					
				}
			}
		};
		// The dialog is cancelable, so the user can dismiss it while the request continues. The
		// handler still runs when the reply arrives.
		dialog = ProgressDialog.show(this,"",getResources().getString(R.string.common_saving),true);
		 dialog.setCancelable(true);					
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {				
				try{ 
					// Runs off the UI thread. The editor text is read here and trimmed the same
					// way check trimmed it.
					Group group= ApiClient.storeGroup(_context, _id,groupNameEditor.getText().toString().trim());
					Message msg=Message.obtain();
					msg.arg1=1;
					msg.obj=group;
					saveHandler.sendMessage(msg);
				}catch(Exception e){
					Message msg=Message.obtain();
					msg.arg1=-1;
					msg.obj=e.getMessage();
					saveHandler.sendMessage(msg);
				}
				
			}
		});	
	
		}
		
	}
}
