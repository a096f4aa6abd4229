/*
 * Shows people the user can add, in one of two modes chosen by the "addfrom" intent extra: company
 * users fetched from the server, or phone contacts read from local storage after a sync. Each slow
 * step runs on TaskExecutor and posts a Message (arg1 1 for success, -1 with an error text) to a
 * Handler created on the main thread. That Handler dismisses the shared progressDialog and then
 * fills the list or shows a toast. A phone sync reads the device address book, stores it, uploads
 * "name:number;" pairs and stores what the server returns. It then sets a per-user preference flag
 * that switches the screen from the sync prompt to the list. Tapping a phone contact searches the
 * server by number and opens that user's page or an invite share dialog.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.share.EmailShare;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.ShareType;
import com.norletor.core.share.SmsShare;
import com.norletor.ui.share.ShareDialog;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.ToastUtil;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.sortlistview.SortModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Handlers below are anonymous inner classes that hold a reference to the activity; the lint
 * warning about that is suppressed here and on each method that creates one.
 */
@SuppressLint("HandlerLeak") 
public class ContactorInviteFromListActivity extends BaseSherlockActivity {
	
	ListView contactorInviteList;
	
	/**
	 * Raw list of Contactor rows for company mode; initControls creates it empty and the load
	 * handler appends to it.
	 */
	List DataSourceList;
	/**
	 * Raw list of PhoneContactsData; both the sync worker thread and initPhoneContactsListView
	 * reassign it.
	 */
	List PhoneSourceList;

	ContactorInviteFromListAdapter adapter;
	PhoneContactsAdapter phoneadapter;
	
	Handler loadCompanyUsersHandler;
	Handler loadUserInfoHandler;
	
	/**
	 * Mode key from the intent extras, either "mycompanyuser" or "phonecontacts"; any other value
	 * leaves the list without an adapter.
	 */
	String addfrom;
	
	/**
	 * One dialog shared by all three loaders: each load replaces it, and each handler dismisses
	 * whichever dialog is current at that moment.
	 */
	ProgressDialog progressDialog;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        _context = (AppContext) getApplication();
        
        // Any exception during setup is swallowed, for example a null extras bundle reaching
        // initControls, which leaves the layout shown with no data and no listeners.
        try{
        	prepareControls();
        	initControls(getIntent().getExtras());
        }catch(Exception e){
        	
        }
        
    }
    
    /**
     * Application object cast to AppContext; used for database queries, API calls and toasts.
     */
    AppContext _context;
    private LinearLayout ll_synchro_phonecontacts;
    
    private Button bt_synchro_phonecontacts;
    private Button bt_refresh_phonecontacts;
    
    ShareDialog shareDialog;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Only home is handled; every other item is also consumed by returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
        	try{
        		// Reloads the contactor view's contacts, then returns result code 0 with an empty
        		// extras bundle and finishes; onKeyDown repeats this sequence for the back key.
        		AppContextAttach.getInstance().loadContactorViewContactors();
        		Intent intent = new Intent();
        		Bundle b = new Bundle();
                intent.putExtras(b);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(0, intent);
                finish();
        	}catch(Exception e){
        		
        	}
			return true;
		}
	    
    	return true;
    }
	
    
    /**
     * Called on the sync worker thread; returns an empty list rather than null when reading the
     * device contacts fails.
     */
    final List getComparePhoneContacts(){
		List dlist = new ArrayList<>();
		try{
			PhoneContactsUtil phone =new PhoneContactsUtil();
        	dlist = phone.getLocalPhoneContactsUtil(this);
		}catch(Exception e){
			LogUtil.logException(e);
		}
        return dlist;
	}
    
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Needs a non-null bundle and the views found by prepareControls; sets the title, then loads
     * the list for the chosen mode.
     */
    private void initControls(Bundle bundle){
    	
    	addfrom = bundle.getString("addfrom");
    	DataSourceList = new ArrayList<>();
    	if("mycompanyuser".equals(addfrom)){
    		setTitle("添加本公司人员");
    		initMyCompanyUserListView();
    	}else if("phonecontacts".equals(addfrom)){
    		setTitle("添加手机联系人");
    		initPhoneContactsListView();
    	}
        
        // Reads the tapped row from the current mode's adapter: company mode opens
        // ContactorInfoActivity with uid and name, phone mode searches the server by number.
        contactorInviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	try{
	            	if("mycompanyuser".equals(addfrom)){
	            		Contactor entity = (Contactor)adapter.getItem(position);	  
	                    Intent intent = new Intent();
	                    intent.putExtra("id", entity.getUid());
	                    intent.putExtra("name",entity.getName());
	                    intent.setClass(ContactorInviteFromListActivity.this , ContactorInfoActivity.class);
	                    startActivity(intent);
	            	}else if("phonecontacts".equals(addfrom)){
	            		PhoneContactsData entity = (PhoneContactsData)phoneadapter.getItem(position);
                        searchPhoneContactor(entity.getPnumber(),entity.getPname());
	            	}
            	}catch(Exception e){
            		
            	}
            }
        });
        
        // Shown inside the sync prompt before the first sync; it runs the same sync as the refresh
        // button.
        bt_synchro_phonecontacts.setOnClickListener(new View.OnClickListener() { 
     		
     		@Override
     		public void onClick(View v) { 
     			try{
     				if(AppContextAttach.getInstance().isNetworkConnected()){
     					syncPhoneContacts();
     				}else{
     					Toast.makeText(getApplicationContext(),"请检查网络连接...", Toast.LENGTH_SHORT).show();
     				}
     			}catch(Exception e){
     				LogUtil.logException(e);
     			}
     		}
     	});
        // Shown once the synced list is visible; it repeats the full sync.
        bt_refresh_phonecontacts.setOnClickListener(new View.OnClickListener() { 
     		
     		@Override
     		public void onClick(View v) { 
     			try{
     				if(AppContextAttach.getInstance().isNetworkConnected()){
     					syncPhoneContacts();
     				}else{
     					Toast.makeText(getApplicationContext(),"请检查网络连接...", Toast.LENGTH_SHORT).show();
     				}
     			}catch(Exception e){
     				LogUtil.logException(e);
     			}
     		}
     	});
    }
    
    private void initMyCompanyUserListView(){
    	try{
    		// Created on the main thread, so handleMessage runs there and may touch the views.
    		this.loadCompanyUsersHandler = new Handler() {
    			@Override
            	public void handleMessage(Message msg) {
    				
    				progressDialog.dismiss();
    				if (msg.arg1 == 1) {
    					
    					@SuppressWarnings("unchecked")
						List<SortModel> list = (List<SortModel>) msg.obj;
    					// Keys are the uids of locally stored contactors with a non-blank uid;
    					// when a uid appears twice, the first row is kept.
    					HashMap addMap = new HashMap();
    					try {
    						
    						List<Contactor> contactorContactsList = Contactor.query(_context);
    						if(contactorContactsList != null){
    							for(Contactor currentcontactor : contactorContactsList){
    								if(currentcontactor.getUid() != null && !"".equals(currentcontactor.getUid().trim())){
    									if(!addMap.containsKey(currentcontactor.getUid())){
    										addMap.put(currentcontactor.getUid(), currentcontactor);
    									}
    								}
    							}
    						}
    					} 
    					catch (SQLException e) {
    						LogUtil.logException(e);
    					}
    					
    					// Marks users already stored locally. Example: the server returns ids u1
    					// and u2, and only u1 is stored, so u1 gets NORMAL and u2 gets NONE.
    					for(SortModel model :list ){
    						Contactor c = new Contactor();
    						c.setName(model.getName());
    						c.setUid(model.getId());
    						c.setSource("mycompanyuser");
    						if(addMap.containsKey(c.getUid())){
    							c.setStatus("NORMAL");
    						}else{
    							c.setStatus("NONE");
    						}
    						DataSourceList.add(c);
    					}
    					
    					
    		        	// A new adapter is built over DataSourceList on each success; the list is
    		        	// appended to, so it only starts empty because initControls creates it.
    		        	adapter = new ContactorInviteFromListAdapter(_context, 
    					ContactorInviteFromListActivity.this, 
    					DataSourceList, "mycompanyuser");
    		            contactorInviteList.setAdapter(adapter);
    				}
    				else {
    					MessageUtils.showToast(_context,(String) msg.obj);
    				}	
    			}
    		};
			
			// Shown before the worker starts and cancelable by the user.
			progressDialog = ProgressDialog.show(this, "", "正在读取本公司人员信息...", true, true); 
    		TaskExecutor.getInstance().execute(new Runnable() {
    			public void run() {
    				try {						
    					// Runs on the worker thread with an empty query string; the list, or the
    					// exception's message, goes to the handler.
    					List list = ApiClient.searchUserList(_context, "");
    					
    					Message msg = Message.obtain();
    					msg.arg1 = 1;
    					msg.obj = list;
    					loadCompanyUsersHandler.sendMessage(msg);
    				} 
    				catch (Exception ex) {
    					Message msg = Message.obtain();
    					msg.arg1 = -1;				
    					msg.obj = ex.getMessage();
    					loadCompanyUsersHandler.sendMessage(msg);
    				}			
    			}
    		});		
    	}catch (Exception ex) {
			MessageUtils.showToast(_context,ex.getMessage());
    	}
    }
    
    /**
     * A preference value of 1, stored under the logged-in upper uid, means the contacts were
     * already synced.
     */
    final void initPhoneContactsListView(){
    	try{
    		
    		if(SharedPreferUtil.getSynchro_PhoneContactsKey(_context,	AppContextAttachForStart.getInstance().getLoginUpperUid()) == 1){
	    	    contactorInviteList.setVisibility(View.VISIBLE);
	    	    bt_refresh_phonecontacts.setVisibility(View.VISIBLE);
	    	    ll_synchro_phonecontacts.setVisibility(View.GONE);
	    	    
				PhoneSourceList = PhoneContactsData.query(_context);
				// not-yet-registered contacts (state != 1) are moved to the top
				List oldlistdata = new ArrayList();
				// Each entry whose state is not 1 is inserted at index 0, so those entries end up
				// first and in reverse query order. Example: [A(1), B(0), C(1), D(2)] becomes [D,
				// B, A, C].
				for(Object currentObj : PhoneSourceList){
					PhoneContactsData currentData = (PhoneContactsData)currentObj;
					if(currentData.getState() == 1){
						oldlistdata.add(currentData);
					}else{
						oldlistdata.add(0, currentData);
					}
				}
				PhoneSourceList = oldlistdata;
				phoneadapter = new PhoneContactsAdapter(_context, PhoneSourceList);
				contactorInviteList.setAdapter(phoneadapter);
				
    		}else{
    			// Not synced yet: hide the list and the refresh button and show the sync prompt.
    			contactorInviteList.setVisibility(View.GONE);
     	    	bt_refresh_phonecontacts.setVisibility(View.GONE);
     	    	ll_synchro_phonecontacts.setVisibility(View.VISIBLE);
    		}
			
    	}catch (Exception ex) {
			MessageUtils.showToast(_context,ex.getMessage());
    	}
    }
    
    /**
     * Must run before initControls, because it sets the content view and looks up every view that
     * initControls uses.
     */
    private void prepareControls(){
		setUnShowHome();
		setContentView(R.layout.activity_contactor_invite_from_list);
		contactorInviteList = (ListView)findViewById(R.id.contactorInviteList);
		
		ll_synchro_phonecontacts = (LinearLayout)findViewById(R.id.ll_synchro_phonecontacts);
		bt_synchro_phonecontacts = (Button)findViewById(R.id.bt_synchro_phonecontacts);
		bt_refresh_phonecontacts = (Button)findViewById(R.id.bt_refresh_synchro_phonecontacts);
    }
    
    @SuppressLint("HandlerLeak")
    final void syncPhoneContacts(){
    	// Replaced on every sync; the worker below posts to the instance captured in syncHandler.
    	loadUserInfoHandler = new Handler() {
    		
			@Override
        	public void handleMessage(Message msg) {
				
				try{
				progressDialog.dismiss();
				if (msg.arg1 == 1) {
					PhoneContactsNewModel phoneContactsNewModel = (PhoneContactsNewModel)msg.obj;
					if(phoneContactsNewModel != null){
						 try {
	            			 // Stores the server's phone data, stores contactors if any came back,
	            			 // and sets the flag to 1. The flag must be set before
	            			 // initPhoneContactsListView runs, so that it takes the list branch
	            			 // and re-queries and reorders the stored rows.
	            			 PhoneContactsData.add(_context,phoneContactsNewModel.getPhoneContactsDatas());
	            			 if(phoneContactsNewModel.getContactors() != null && phoneContactsNewModel.getContactors().size() > 0){
	            				 Contactor.add(_context ,phoneContactsNewModel.getContactors());
	            			 }
	            			 SharedPreferUtil.setSynchro_PhoneContactsKey(_context,AppContextAttachForStart.getInstance().getLoginUpperUid(), 1);
	            			 PhoneSourceList = new ArrayList();
	            			 PhoneSourceList = PhoneContactsData.query(_context);
	            			 initPhoneContactsListView();
	            			 AppContextAttach.getInstance().loadContactorViewContactors();
	            			 MessageUtils.showToast(_context,"同步成功");
	            		} catch (SQLException e) {
	            			// After a database error the flag stays unchanged and no success toast
	            			// is shown.
	            			LogUtil.logException(e);
	            		}
					}
				}
				else {
					MessageUtils.showToast(_context,(String) msg.obj);
				}	
				}catch(Exception e){
				}
			}
		};
		// Created non-cancelable, then made cancelable just below.
		progressDialog = ProgressDialog.show(this, "", "正在同步,请稍后...", true);
		// The final local ties this worker to this call's handler, even if a later search replaces
		// loadUserInfoHandler.
		final Handler syncHandler = loadUserInfoHandler;
	    progressDialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {
			
			public void run() {
				try {	
					
					// Reads the device contacts on the worker thread and saves them locally before
					// uploading.
					PhoneSourceList = getComparePhoneContacts();
					
					// With no contacts, no message is sent; the dialog is dismissed here from the
					// worker thread and the flag stays unchanged.
					if(PhoneSourceList != null && PhoneSourceList.size() > 0){
					
						PhoneContactsData.add(_context,PhoneSourceList);
						// "name:number;" pairs sent to the server
						String phones = "";
						for(Object currentObj : PhoneSourceList){
							PhoneContactsData currentData = (PhoneContactsData)currentObj;
							// Example: contacts (n1, 111) and (n2, 222) build "n1:111;n2:222;".
							phones = phones + currentData.getPname()+":"+currentData.getPnumber()+";";
						}
						
						PhoneContactsNewModel phoneContactsNewModel = ApiClient.syncPhoneContacts(
								_context,phones);
						Message msg = Message.obtain();
						msg.arg1 = 1;
						msg.obj = phoneContactsNewModel;
						syncHandler.sendMessage(msg);
					}else{
						
						progressDialog.dismiss();
					}
				}catch (Exception e) { 
					Message msg = Message.obtain();
					msg.arg1 = -1;				
					msg.obj = e.getMessage();
					syncHandler.sendMessage(msg);
					
				}		
			}
		});
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back repeats the home-up sequence and returns false; other keys go to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
        	try{
        		AppContextAttach.getInstance().loadContactorViewContactors();
        		Intent intent = new Intent();
        		Bundle b = new Bundle();
                intent.putExtras(b);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(0, intent);
                finish();
        	}catch(Exception e){
        		
        	}
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
    	return false;
    }
    
    @SuppressLint("HandlerLeak") 
	public void searchPhoneContactor(final String searchcode,String name) {
    	 	
    	// loadUserInfoHandler is shared with syncPhoneContacts. Each call replaces it, so each worker
    	// keeps its own handler and sends its result there.
    	loadUserInfoHandler = new Handler() {
    		
			@Override
        	public void handleMessage(Message msg) {
				
				try{
				progressDialog.dismiss();
				if (msg.arg1 == 1) {
					JsonNode root = (JsonNode)msg.obj;
					if(root!=null){
						
						// A non-empty "id" in the response marks a registered user, whose page
						// opens with uid and userName; an empty id falls through to the invite.
						if(!"".equals(root.get("id").asText())){
	    		    		Intent intent = new Intent(_context,MyPageActivity.class);  
							intent.putExtra("uid", root.get("id").asText());
							intent.putExtra("userName", root.get("name").asText());
							startActivity(intent);	
						}else{
							// not a registered user yet: offer to share an invitation
							String inviteUrl = ServerConfig.siteUrl + "/" +
									"User" + "/" + 
									"Show?id=" + AppContextAttachForStart.getInstance().getLoginUpperUid();
							UserInfo loginUser = AppContextAttachForStart.getInstance().getLoginInfo(_context);
				        	
							String emailContent = EmailShare.buildInviteText(loginUser);
			            	String smsContent = SmsShare.buildInviteText(loginUser);

			            	// Invite code derived from the logged-in upper uid and passed into
			            	// ShareContent.
			            	String inviteCode = ToastUtil.getInviteCode(AppContextAttachForStart.getInstance().getLoginUpperUid());
			            	
			            	ShareContent shareContent = new ShareContent("让你的工作更高效的团队协作神器，快来和我一起体验！", 
			            			"见过可以先建群再加人的群聊吗？对方没有安装示例应用也可以多渠道一键邀请， 消除沟通障碍，颠覆传统模式！", 
			            			inviteCode, 
				        			inviteUrl, 
				        			smsContent, 
				        			emailContent, null, LoginUtil.getLoginNickname());
	    			    	
	    			    	// The dialog is offered exactly one share type.
	    			    	List list = new ArrayList<>();
	    			    	
	    				    list.add(ShareType.lyyjiaoliu);
	    			    	
	    			    	shareDialog = new ShareDialog(ContactorInviteFromListActivity.this,shareContent,"把示例应用分享给TA吧！",list);
	    			    	
							shareDialog.show();
		    			}
					}
				}
				else {
					MessageUtils.showToast(_context,(String) msg.obj);
				}	
				}catch(Exception e){
				}
			}
		};
		
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.prompt_loadingdata) , true);
		// Keeps this call's handler for the worker, so a later sync that replaces
		// loadUserInfoHandler cannot take this reply.
		final Handler searchHandler = loadUserInfoHandler;
	    progressDialog.setCancelable(true);
    			 
		TaskExecutor.getInstance().execute(new Runnable() { 
			
			public void run() { 
				try {	
					// Runs on the worker thread and searches by phone number.
					JsonNode rootNode = ApiClient.contactorSearch(_context, searchcode);
					
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = rootNode;
					searchHandler.sendMessage(msg);
				}catch (Exception ex) {
					Message msg = Message.obtain();
					msg.arg1 = -1;				
					msg.obj = ex.getMessage();
					searchHandler.sendMessage(msg);
				}			 
			}
		});
	}	
}
