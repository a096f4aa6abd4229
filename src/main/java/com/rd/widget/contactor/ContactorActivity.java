/*
 * Shows the signed-in user's contacts as a pinyin-sorted list with a letter side bar, and lets a
 * long press switch into a multi-select mode for bulk deletion. loadContactors reads Contactor
 * rows on a background thread, drops the current user, sorts the rest with PinyinComparator and
 * posts the list to a main-thread Handler that binds or updates ContactorAdapter. The current
 * selection lives in the shared list from AppContextAttach.getInstance().getSortModels(). delete()
 * sends those ids to ApiClient.contactorDelete; on success it removes the same rows locally,
 * returns to NORMAL mode and reloads. The type field decides what a tap does, and listposition
 * carries the scroll position across every adapter rebuild.
 */
package com.rd.widget.contactor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.norletor.core.LoginUtil;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.sortlistview.CharacterParser;
import com.rd.widget.sortlistview.ClearEditText;
import com.rd.widget.sortlistview.PinyinComparator;
import com.rd.widget.sortlistview.SideBar;
import com.rd.widget.sortlistview.SortModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class ContactorActivity extends BaseSherlockFragmentActivity {

	
	private ClearEditText searchText;
	private CharacterParser characterParser;
	
	// Contact id to SortModel, filled only by selectItem and emptied only by unSelectItem; it is
	// separate from the shared selection list that tapping and delete() use.
	private HashMap   selectedDataList=new HashMap();
	/** 联系人所有数据源**/
	public List SourceDataList;
	public List SourceDataListTemp;
	@SuppressWarnings("rawtypes")
	PinyinComparator pinyinComparator;
	
	ListView contactortList;
	// Created on the first load; reFreshAdapter later swaps in a new instance whenever the mode
	// changes.
	public ContactorAdapter  adapter;
	
	private TextView dialog;
	private SideBar sideBar;
	private Button addButton;
	AppContext appContext;
	LinearLayout ll_contactor_deal;
	private  TextView tv_delete;
	
	// "NORMAL" makes a tap open the contact, and "SELECTOR" makes a tap toggle selection; the
	// value is also handed to the adapter.
	public String type="NORMAL";
	// Row index restored with setSelection after each bind; taps, long presses and scroll-idle
	// events store it with a fixed offset subtracted.
	public int listposition=0;
	 private View  headerview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactor);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("联系人");
		appContext=(AppContext)getApplication();
		initViews();
	}

	// A child screen that returns result code 1 has its data passed straight up, and this screen
	// closes; all other codes are ignored.
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch (resultCode) {
		case 1:
			setResult(1, data);
			finish();
			break;

		default:
			break;
		}
	}
	ProgressDialog progressDialog;
	// The Handler is built before the worker starts so it exists when the worker posts; the worker
	// only reports arg1 1 (server delete succeeded) or -1 with the error text in obj.
	final void delete(){
		 deleteHandler = new Handler(){
			public void handleMessage(Message msg) {
				try{
					  progressDialog.dismiss();
						// Local rows are deleted only after the server call succeeded. If the
						// local delete throws, a toast is shown and the method returns, leaving
						// selection mode and the list unchanged.
						if(msg.arg1 ==1){
							try {
								List<SortModel> list =AppContextAttach.getInstance().getSortModels();
								for (SortModel sortModel : list) { 
									Contactor.delete(appContext, sortModel.getId());
								}
								AppContextAttach.getInstance().getSortModels().clear(); 
							} catch (SQLException e) {
								MessageUtils.showToast(appContext, e.getMessage());
								return;
							} 
							ll_contactor_deal.setVisibility(View.GONE);
							type="NORMAL";
							loadContactors();
							CoopDocCommandSender.getInstance().sendDeleteFriend();
							MessageUtils.showToast(appContext, "删除成功");
						}else if(msg.arg1 ==-1){
							MessageUtils.showToast(appContext,(String)msg.obj);
						}
				}catch (Exception e) {
					LogUtil.logException(e);
				} 
		 }};
				progressDialog = ProgressDialog.show(this, "", "正在删除,请稍后...", true);
				progressDialog.setCancelable(true);
			    TaskExecutor.getInstance().execute(new Runnable() { 
					@Override
					public void run( ) {
						// Ids are joined with a trailing separator, so selected ids "a" and "b"
						// become "a;b;". initMenu only calls this when at least one contact is
						// selected.
						String ids="";
						List<SortModel> list =AppContextAttach.getInstance().getSortModels(); 
						for (SortModel sortModel : list) { 
							ids=ids+sortModel.getId()+";"; 
						}  
						try{
							ApiClient.contactorDelete(appContext, ids);
							Message message = Message.obtain();
							message.arg1 = 1;
							deleteHandler.sendMessage(message);
						}catch (Exception e) {
							Message message = Message.obtain();
							message.arg1 = -1;
							message.obj = e.getMessage();
							deleteHandler.sendMessage(message); 
							 
						} 
					}
		      });
	}
	Handler deleteHandler;
	
	@SuppressWarnings({ "unchecked" })
	private List filledData(List<SortModel> dataList) { 
		for(int i=0;i<dataList.size();i++){
			try{
				String str=dataList.get(i).getPinYin(); 
				if(CommonUtils.isBlank(str)){
					dataList.get(i).setSortLetters("#");
					continue ;
				}
				String pinyin=characterParser.getSelling(str); //获取拼音 
				String sortString = pinyin.substring(0, 1).toUpperCase(); 
				if (sortString.matches("[A-Z]")) {
					dataList.get(i).setSortLetters(sortString);
				} else {
					dataList.get(i).setSortLetters("#");
				} 
	 		}catch (Exception e) {
	 			e.getMessage();
			}
		} 
		return dataList;
	}
   
	/**
	 * 初始化列表项的图标
	 */
	private void initItemImageView() {
		// The header is inflated without a parent. A tap on it opens QunActivity with an empty
		// bundle, unlike the group row, which passes type "group".
		headerview=LayoutInflater.from(appContext).inflate(R.layout.listview_contactor_item_header, null);
		headerview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v ) {
				//跳转群
				Intent intent = new Intent(appContext, QunActivity.class);
		  		Bundle bundle  =new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);//打开页面
			}
		});
	}

	/**
	 * 初始化列表及其事件
	 */
	private void initListView() {
		contactortList=(ListView) findViewById(R.id.contactor_listview);
		// The header takes list position 0, so every adapter lookup below subtracts one from the
		// list position.
		contactortList.addHeaderView(headerview);
		//设置item点击事件
		contactortList.setOnItemClickListener(new OnItemClickListener() { 
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position,long id) {
				try{  
					SortModel sortModel = (SortModel) adapter.getItem(position-1);
					// The special groups row opens the group screen instead of a contact.
					if (ContactorView.GROUPS_ITEM_ID.equals(sortModel.getId())) {
						//跳转群
						Intent intent = new Intent(view.getContext(), QunActivity.class);
				  		Bundle bundle  =new Bundle();
				  		bundle.putString("type", "group");
						intent.putExtras(bundle);
						startActivity(intent);//打开页面 
					}else {
						if(type.equals("NORMAL")){//多选关闭状态
							// Contacts with status NOACCOUNT go to the share screen with their
							// name and phone; every other contact opens the profile page by uid.
							if("NOACCOUNT".equals(sortModel.getStatus())){ 
								Intent intent=new Intent(appContext, ContactorShareActivty.class);
								intent.putExtra("name",sortModel.getName());
								intent.putExtra("phone",sortModel.getPhone());
								startActivity(intent);
							}else{ 
								Intent intent=new Intent(appContext, MyPageActivity.class);
								intent.putExtra("uid",sortModel.getId());
								intent.putExtra("userName",sortModel.getName());//传递账号
								startActivity(intent);	
							} 
							listposition=position-3 ;
						}else{//多选打开状态，选择逻辑
							// Toggles between "normal" and "selector" and keeps the shared
							// selection list in step, so delete() sees exactly the highlighted
							// rows.
							if(sortModel.getSelectedStatus().equals("normal")){
								sortModel.setSelectedStatus("selector");  
								AppContextAttach.getInstance().getSortModels().add(sortModel);
							}else{
								AppContextAttach.getInstance().getSortModels().remove(sortModel); 
								sortModel.setSelectedStatus("normal");  
							} 
							listposition=position-2 ;
							adapter.notifyDataSetChanged();//更新界面
						} 
					}
				}catch (Exception e) {
					LogUtil.logException(e);
				}
			} 
		});
		
		
		//长按触发删除效果
		contactortList.setOnItemLongClickListener(new OnItemLongClickListener(){ 
			@SuppressWarnings("rawtypes")
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i,
					long l) { 
				// A long press on the header gives -1 here, and returning false leaves that press
				// unconsumed.
				int temp=i-1;
				if(temp<0)return false;
				SortModel sortModel = (SortModel) adapter.getItem(temp);
				if (ContactorView.GROUPS_ITEM_ID.equals(sortModel.getId())) {
					
				}else {
					   // Only acts in NORMAL mode: it shows the delete bar, switches to SELECTOR
					   // and makes the pressed contact the sole selection. It then rebuilds the
					   // adapter so rows draw in selection mode. The press is consumed in every
					   // case except the header.
					   if("NORMAL".equals(type)){//多选关闭状态
						  ll_contactor_deal.setVisibility(View.VISIBLE); 
					       type="SELECTOR"; 
					       listposition=i-3;
						   ((SortModel)SourceDataList.get(temp)).setSelectedStatus("selector");    
						   AppContextAttach.getInstance().getSortModels().clear();
						   AppContextAttach.getInstance().getSortModels().add((SortModel)SourceDataList.get(temp));
						   reFreshAdapter(type, listposition);
					  }
				} 
				return true;
			}
			
		});
		//滚动停止时记录位置
		contactortList.setOnScrollListener(new OnScrollListener(){ 
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 			
			} 
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			    	// Only the idle state updates the stored position, so a fling records where it
			    	// stopped rather than every frame.
			    	if (scrollState == SCROLL_STATE_IDLE) { 
			    		int   mVisibleItemCount=contactortList.getFirstVisiblePosition(); 
			    		listposition=mVisibleItemCount-3;//当滑动一定距离是变化位置信息
			    	}
			}});
		// The first load starts only after the list and its listeners are wired.
		loadContactors();
	} 
	/**
	 * 初始化菜单
	 */
	private void initMenu(){  
		tv_delete=(TextView)findViewById(R.id.ll_tv_delete);
		tv_delete.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v ) { 
				//点击删除
				if (AppContextAttach.getInstance().getSortModels().size()<=0) {
					 MessageUtils.showToast(appContext, "请选择您的联系人...");
				}else { 
					new AlertDialog.Builder(ContactorActivity.this).setTitle("提示").setMessage("确定要删除所选择联系人!").setIcon(R.drawable.action_help_alpha35).setCancelable(false)
					  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delete();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				}
			}
		});
	}
	/**
	 * 初始化侧边栏
	 */
	private void initSideBar() { 
		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		ll_contactor_deal=(LinearLayout)findViewById(R.id.ll_contactor_deal);
		// The side bar writes the touched letter into this overlay text view.
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s ) { 
				if(s!=null){
					//该字母首次出现的位置
					try{
						 // getPositionForSection gives the first row for that letter or -1. If the
						 // adapter is still null because the first load has not finished, the
						 // exception is swallowed and nothing scrolls.
						 int position = adapter.getPositionForSection(s.charAt(0));
							if(position != -1){
								contactortList.setSelection(position);
							}
					}catch (Exception e) { 
					} 
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance(); 
		// Order matters: the header must exist before initListView adds it, and initSideBar
		// assigns ll_contactor_deal, which the list handlers use. initListView goes last because
		// it starts loading.
		pinyinComparator = new PinyinComparator();
	 	initItemImageView();
	 	initMenu();
	 	initSideBar();
		initListView();
	}
      
	/**
	 * 为ListView填充数据
	 */  
	public void loadContactors(){
		// Created on the calling thread, so results are applied on the main thread. The first
		// result creates and binds the adapter, and later ones update it with the current mode
		// before the stored position is restored.
		final Handler   handler=new Handler(){
			       public void handleMessage(Message msg) {
			    	   SourceDataList=(List)msg.obj;
			    	   if(adapter==null){
			    		   adapter = new ContactorAdapter(appContext,SourceDataList,type);
								contactortList.setAdapter(adapter);
			    	   }else{
			    		   adapter.update(SourceDataList, type);
			    	   } 
						contactortList.setStackFromBottom(false);
						contactortList.setSelection(listposition);
			       }; 
		};
		
	   TaskExecutor.getInstance().executeInBackground(new Runnable() {
			 public void run(){
				 final long time=System.currentTimeMillis();
				try {
					 
					 List dataList=new ArrayList(); 
					List<Contactor> arr =Contactor.query(appContext);
					for (Contactor contactor : arr) {
						// Both uids are upper-cased, so the current user is left out whatever the
						// case of the stored uid.
						if(!LoginUtil.getLoginUid2().toUpperCase().equals(contactor.getUid().toUpperCase())){//不显示当前自己
							SortModel item = new SortModel(); 
							item.setId(contactor.getUid());
							item.setName(contactor.getName()); 
							item.setPinYin(contactor.getPinyin());//获取拼音  
							item.setLabel("");  
							// Every row starts as "normal", the state the tap toggle and long
							// press expect.
							item.setSelectedStatus("normal");
							item.setStatus(contactor.getStatus());
							item.setSource(contactor.getSource());
							item.setPhone(contactor.getPhone());
							item.setSex(contactor.getSex());
							item.setCompany(contactor.getCompanyName());
							item.setSortLetters(contactor.getSortLetters());
							dataList.add(item);
						}  
					}
					// Sorting happens on the worker so the handler only receives a finished list.
					Collections.sort(dataList, pinyinComparator); 
					 handler.sendMessage(handler.obtainMessage(0, dataList));
				}catch (SQLException e) {
					// On a query error the handler is never called, so the list keeps its previous
					// contents.
					AppException.saveLog("Contactor query err : "+e.getMessage(), "ContactorLog");
					MessageUtils.showToast(appContext, e.getMessage());
				}
			 }
			});
	}
	
	
	 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	//按物理键
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Back returns result 0 with an empty bundle and closes the screen.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			Intent intent=new Intent();
  			Bundle  bundle  =new Bundle();
  			intent.putExtras(bundle);
  			setResult(0, intent);
  			ContactorActivity.this.finish();
  			return false;
	  	   } else {
	  		return super.onKeyDown(keyCode, event);
	  	   }
   }
  	
  	
  	// Does nothing until a non-empty list has loaded. It then stores the mode and position and
  	// binds a new adapter built for that mode, rather than updating the old one.
  	public   void  reFreshAdapter(String type,int listposition){
  		if(contactortList!=null&&SourceDataList!=null){
  			if(SourceDataList.size()>0){
  				this.type=type;
  				adapter = new ContactorAdapter(appContext,SourceDataList,type);
  				contactortList.setAdapter(adapter);
  				contactortList.setStackFromBottom(false);
  				this.listposition=listposition;
  				contactortList.setSelection(this.listposition);
  	  		}
  		}
  	}
  	
  	// Marks the model "true" with the selected icon and records it by id; a second call with the
  	// same id keeps the first model. Any exception, such as a null adapter, is swallowed.
  	public  void    selectItem(SortModel model){
  		try{
  			model.setSelectedStatus("true");
  			model.setSelectedIcon(R.drawable.ic_contactor_selected);
  			String contractor_id=model.getId();
  			//向已选择数据源中添加
  			SortModel selected=(SortModel)selectedDataList.get(contractor_id);
  			if(selected== null){
  				selectedDataList.put(contractor_id,model);
  			} 
  			adapter.updateListView(SourceDataList);
  		}catch (Exception e) { 
  		}
  	}
  	
  	// Reverses selectItem: marks the model "false", resets the icon, drops its id from the map and
  	// refreshes the list.
  	public void    unSelectItem(SortModel model){
  		try{
  			model.setSelectedStatus("false");
  			model.setSelectedIcon(R.drawable.ic_contactor_unselected);
  			String contractor_id=model.getId();
  			//从已选择数据源中移除
  			SortModel selected=(SortModel)selectedDataList.get(contractor_id);
  			if(selected!= null){
  				selectedDataList.remove(contractor_id);
  			} 
  			adapter.updateListView(SourceDataList);
  		}catch (Exception e) { 
  		}
  	}
}
