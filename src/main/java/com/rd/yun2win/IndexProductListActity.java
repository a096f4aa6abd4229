/*
 * Lists the contract templates of one category, taken from the "id" and "title" extras, and lets
 * the user narrow the list by a hot word. getDate and getHotDate each call ApiClient on a
 * background thread and post a Message to mHandler. The handler sends hot words (what 10) to
 * HotViewLL, and template lists to source, which it rebuilds and shows through the SimpleAdapter.
 * Picking a hot word reloads the list with that word as the search key. Tapping a row opens
 * TemplateIntroduceActivity for its templateid, two underlined links run named actions, and a
 * header toggles the token search panel.
 */
package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.ProductItem;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.hotView.HotViewLL;
import com.rd.widget.hotView.HotViewLL.HotViewSelectedChang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按类型显示分类合同模版 
 */
public class IndexProductListActity extends BaseSherlockActivity {
	
	/**
	 * _id is the category id passed to both API calls; _title is the title extra plus a suffix,
	 * used as the screen title and in each item's "type" text.
	 */
	String _id,_title;
	AppContext _context;
	private ListView indexProductLV;
	BaseAdapter adapter;
	/**
	 * Created anew by each getDate call and dismissed by the handler when that list result
	 * arrives.
	 */
	ProgressDialog dialog;
	HotViewLL hotViewLL;
	private LinearLayout hotLL;
	private TextView sreachAllTV;
	private TextView sreachAllTV2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 try {
			 super.onCreate(savedInstanceState);
			 setUnShowHome();
			 setContentView(R.layout.activity_indexproductlist);
			 _id=getIntent().getStringExtra("id");
		     _title=getIntent().getStringExtra("title")+"合同模版";
		     _context=(AppContext) this.getApplication();
		     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		     setTitle(_title);
			 
		 sreachAllTV=(TextView)findViewById(R.id.sreachAllTV);
		 sreachAllTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		 sreachAllTV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sreachAll();
				}
			});
		 sreachAllTV2=(TextView)findViewById(R.id.sreachAllTV2);
		 sreachAllTV2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		 sreachAllTV2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sreachAll2();
				}
			});
		 
		 findViewById(R.id.hottokenTV).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchTokenSearchView();
					
				}
			});
		 
		 hotLL=(LinearLayout)findViewById(R.id.hotLL);
		 // HotViewLL builds the hot-word views inside hotLL and reports the chosen word, which
		 // changHot turns into a reload.
		 hotViewLL=new HotViewLL(hotLL,new HotViewSelectedChang() {
			
			@Override
			public void chang(String name) {
				IndexProductListActity.this.changHot(name);
			}
		});
		 
		 indexProductLV=(ListView)findViewById(R.id.indexProductLV);	
		 
		 // source is a field initialised at construction, so it already exists here; the handler
		 // refills this same list, so notifyDataSetChanged is enough to refresh the rows.
		 adapter=this.getListAdapter(_context, source);
		 indexProductLV.setAdapter(adapter);

		 indexProductLV.setOnItemClickListener(new OnItemClickListener() {
				@SuppressWarnings({ "rawtypes", "unused" })
				@Override
				public void onItemClick(AdapterView parent, View view, int position,long id) {
					// SimpleAdapter returns entries of source, so the item is the map built by
					// getItemData.
					Map map = (Map) parent.getItemAtPosition(position);
					onItemClicked(view,map);
				}
			});
		 // The first load uses an empty search key; a chosen hot word replaces it later.
		 getDate("");
		 getHotDate();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	final void changHot(String hot){
		getDate(hot);
	}
	
	
	/**
	 * Shows a cancelable progress dialog, then fetches templates for _id and key sk in the
	 * background; it posts arg1 1 with the list, or arg1 -1 with the exception message. what is
	 * left at its default, so the handler takes the template branch.
	 */
	private void getDate(final String sk){
		dialog = ProgressDialog.show(this,"","正在载入...",true,true);
		
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					List list =  ApiClient.IndexProducts_getWordTemplates(_context,_id,sk);
					Message m=Message.obtain();
					m.arg1=1;
					m.obj=list;
					mHandler.sendMessage(m);
				}
				catch(Exception e){
					Message m=Message.obtain();
					m.arg1=-1;
					m.obj=e.getMessage();
					mHandler.sendMessage(m);
				}
			}
		});
		
		
	}
	
	/**
	 * Same pattern without a dialog; what is 10 so the handler routes the result to the hot-word
	 * view.
	 */
	private void getHotDate(){
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					List list =  ApiClient.IndexProducts_hotWords(_context,_id);
					Message m=Message.obtain();
					 m.what=10;
					m.arg1=1;
					m.obj=list;
					mHandler.sendMessage(m);
				}
				catch(Exception e){
					Message m=Message.obtain();
					 m.what=10;
					m.arg1=-1;
					// Error text comes from AppException.getMsg here, while getDate posts
					// e.getMessage().
					m.obj=AppException.getMsg(e);
					mHandler.sendMessage(m);
				}
			}
		});
	}
	
	/**
	 * Runs a named action with one string argument made of three comma-separated values: a label,
	 * a relative path and a keyword.
	 */
	final void sreachAll(){
		ActionRunner.runActionByName("actions.OpenSearchAndUrl", IndexProductListActity.this,
				"合同范本,"+"~/client/TemplateMore"+",合同");
	}
	final void sreachAll2(){
		ActionRunner.runActionByName("actions.OpenUrl", IndexProductListActity.this,
				"合同审查,"+"~/client/ContractWriting"+",合同");
	}
	/**
	 * Visibility state is kept as a string tag on tokentopLl; a null tag counts as hidden, so the
	 * first call shows both views.
	 */
	final void switchTokenSearchView(){
		View tokenSearchView = findViewById(R.id.tokentopLl);
		View tokeninputLL=findViewById(R.id.tokeninputLL);
		if(tokenSearchView.getTag()!=null&&"true".equals(tokenSearchView.getTag().toString())){
			tokenSearchView.setVisibility(View.GONE);
			tokeninputLL.setVisibility(View.GONE);
			tokenSearchView.setTag("false");
		}else{
			tokenSearchView.setVisibility(View.VISIBLE);
			tokeninputLL.setVisibility(View.VISIBLE);
			tokenSearchView.setTag("true");
		}
		
	}
	
	/**
	 * Rows shown by the adapter, one HashMap each; it is cleared and refilled on each template
	 * result, on the main thread through mHandler.
	 */
	ArrayList source=new ArrayList();
	// what == 10 carries hot words, otherwise template list results
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message m) {
			try{
				// Hot-word results return before dialog.dismiss because getHotDate opens no
				// dialog.
				if(m.what==10){
					if(m.arg1==1){
						List list=(List)m.obj;
						hotViewLL.setHotBeans(list);
					}else{
						MessageUtils.showToast(_context,(String)(m.obj));
					}
				return;
				}
				// Dismissed on both success and failure of the template load.
				dialog.dismiss();
				if(m.arg1==1){
					List<ProductItem> list=(List<ProductItem>)m.obj;
					LogUtil.logError("getDate ....... size "+list.size());
					source.clear();
					for (ProductItem s : list) {
						HashMap item=getItemData(s);
						source.add(item);
					}
					adapter.notifyDataSetChanged();
				}else{
					MessageUtils.showToast(_context,(String)(m.obj));
				}
				
			}catch(Exception e){
				LogUtil.logException(e);
			}
		}
	};
	
	
	/**
	 * Only title, remark and icon are bound by the adapter; templateid is read on click, and the
	 * other keys are carried in the map. A price of "" or "0" shows the free icon, while "12" or a
	 * null price gets a transparent icon.
	 */
	protected HashMap getItemData(ProductItem productItem) {
		HashMap item = new HashMap();
		item.put("id", productItem.getId());
		item.put("templateid", productItem.getTemplateId());
		item.put("title", productItem.getTitle());
		item.put("type", "所属类型："+_title);
		item.put("remark",productItem.getRemark());
		String price=productItem.getPrice();
		LogUtil.logError("item.getPrice() : "+price);
		item.put("price", "价格："+price);
		if("".equals(price)||"0".equals(price))
		item.put("icon",R.drawable.productlist_freeicon);
		else
		item.put("icon",android.R.color.transparent);
		return item;
	}

	protected SimpleAdapter getListAdapter(AppContext context,
			ArrayList source) {
		// The three keys map in order onto title_tv, desc_tv and icon_iv in templatedata_view.
		return new SimpleAdapter(context, source,
				R.layout.templatedata_view, new String[] {
						"title", "remark","icon"},
				new int[] { R.id.title_tv,R.id.desc_tv,R.id.icon_iv });
	}
	
	
	protected void onItemClicked(View view,Map map){
		try {
			String templateId=map.get("templateid").toString();
			// An empty templateid shows a toast and no screen opens.
			if("".equals(templateId)){
				MessageUtils.showToast(_context, "合同向导未绑定");
				return;
			}
			Intent intent = new Intent (view.getContext(), TemplateIntroduceActivity.class);
			intent.putExtra("templateId", templateId);
			startActivity(intent);
		} catch (Exception e) {
			
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
