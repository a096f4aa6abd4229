/*
 * Shows two paged lists of purchase orders, one per tab (0 and 1), and lets the user open or
 * delete an order. Picking a tab sets tabPosition, and if that tab's cached list in source is
 * missing or empty, loadData fetches a page on a TaskExecutor thread and posts it to handler. The
 * handler appends the orders to the cache, creates or refreshes the tab's adapter, removes the
 * shared footer after the last page and archives the orders. Paging state is kept in per-tab
 * arrays indexed by tabPosition, and replies are filed under whichever tab is current when they
 * arrive.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.Archive;
import com.rd.bean.PurchaseOrder;
import com.rd.bean.IndexedList;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购订单列表界面
 */
public class PurchaseOrderListActivity extends BaseSherlockActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * MSG_OK carries the fetched IndexedList; MSG_INFO carries toast text for a load failure or a
	 * delete result.
	 */
	private final int MSG_OK = 1;
	private final int MSG_INFO = -1;	
	ListView[] lvPo = null;
	/**
	 * Maps "0" or "1" to that tab's List of PurchaseOrder; the tab's adapter wraps this same list
	 * object, so changes show after notifyDataSetChanged.
	 */
	Map source = null;
	PurchaseOrderAdapter[] adapter = null;
	View more = null;
	RadioButton rdbOfMe, rdbToMe;
	/**
	 * Static, so there is one progress dialog at a time; each load or delete replaces it, and the
	 * handler dismisses whichever is current.
	 */
	static ProgressDialog dialog = null;
	AppContext _context = null;
	private Activity mActivity = null;
	int pageSize = 20; //分页数量
	int[] pageIndex = new int[2]; //当前页
	/**
	 * Holds the index value returned with the latest page, compared against the rows requested so
	 * far to decide whether more pages exist.
	 */
	int[] max; //最大数量
	int[] begin = new int[2]; //开始
	/**
	 * Each tab starts at rows 0 to 20; page n requests begin n*20 and end n*20+20, so page 2 asks
	 * for 40 to 60.
	 */
	int[] end = new int[]{20, 20}; //结束
	int tabPosition = 0;
	/**
	 * Position of the order opened for viewing, so onActivityResult can write edits back; -1 means
	 * none.
	 */
	private int operatePos = -1;
	

	/**
	 * Picks the API call by tab; any other tabPosition returns null, which the handler skips.
	 */
	protected Object getDataFromServer(int begin, int end) {
		Object obj = null;
		switch (this.tabPosition){
		case 0:
			obj = ApiQuotation.getPurchaseOrderListOfMe(_context, begin, end);
			break;
		case 1:
			obj = ApiQuotation.getToMyCompanyPurchaseOrderList(_context, begin, end);
			break;
		}
		return obj;
	}
	
	final void showPurchaseOrderInfo(PurchaseOrder po) {
		//查看
		Intent intent = new Intent(this, PurchaseOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("purchaseOrder", po);
		intent.putExtras(bundle);
		// Request code 100 is the one onActivityResult matches to copy edits back.
		this.startActivityForResult(intent, 100);
	}
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			// Dismisses the dialog before handling either message kind, so it closes on success,
			// failure and delete.
			if(dialog != null)
				dialog.dismiss();
			
			switch(msg.what){
				case MSG_OK:
					try{
						IndexedList list = (IndexedList)msg.obj;
						
						if(list != null){
							max[tabPosition] = list.getIndex();
							for(Object po : list.getList()){
								((List)source.get(tabPosition + "")).add((PurchaseOrder)po);
							}
							lvPo[tabPosition].setVisibility(View.VISIBLE);
							
							// The first page creates the adapter over the cached list; later pages
							// only notify, because that adapter already wraps the growing list.
							if(pageIndex[tabPosition] == 0){
								adapter[tabPosition] = new PurchaseOrderAdapter(PurchaseOrderListActivity.this, (List)source.get(tabPosition + ""));
								lvPo[tabPosition].setAdapter(adapter[tabPosition]);
							}
							else
								adapter[tabPosition].notifyDataSetChanged();
							
							// With pageSize 20, a total of 15 on page 0 gives 15 < 20, so the
							// footer is removed; a total of 45 keeps it after page 1 (45 ≥ 40) and
							// removes it after page 2 (45 < 60).
							if(max[tabPosition] < ((pageIndex[tabPosition] + 1) * pageSize)){
								lvPo[tabPosition].removeFooterView(more);
							}
							
							saveToDb(list);
						}
						
					}
					catch(Exception e){
						Log.e("TAG_LOAD_PO---->", e.toString());
					}
					break;
				case MSG_INFO:
					try{
						// Deletes remove the item from the cache before the server call, so the
						// list is refreshed here together with the toast.
						adapter[tabPosition].notifyDataSetChanged();
						MessageUtils.showToast(_context, (String)msg.obj);
					}
					catch(Exception e){}
					break;
			}
		}
	};
	
	/**
	 * begin and end are read for the current tab when the task runs; the progress dialog is
	 * cancellable.
	 */
	final void loadData() {
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				Object tmpObj = null;
				
				Message message;
				try {
					tmpObj = getDataFromServer(begin[tabPosition], end[tabPosition]);
					message = new Message();
					message.what = MSG_OK;
					message.obj = tmpObj;
					handler.sendMessage(message);
				} catch (Exception e) {
					message = new Message();
					message.what = MSG_INFO;
					message.obj = "加载失败，请稍后再试！";
					handler.sendMessage(message);
				}
			}
		});
		dialog = ProgressDialog.show(this, "", "正在载入...", true, true);
	}
	
	/**
	 * List 0 comes from the layout, while list 1 is built in code and added to the wrapper, so
	 * both share one container and are toggled by visibility.
	 */
	private void init(){
		this.setTitle("我的订单");
		_context = (AppContext) getApplication();
		mActivity = PurchaseOrderListActivity.this;
		
		max = new int[2];
		lvPo = new ListView[2];
		adapter = new PurchaseOrderAdapter[2];
		source = new HashMap();
		
		rdbOfMe = (RadioButton) this.findViewById(R.id.rdb_tab_of_me);
		rdbToMe = (RadioButton) this.findViewById(R.id.rdb_tab_of_other);
		lvPo[0] = (ListView) this.findViewById(R.id.lv_po);
		lvPo[1] = new ListView(this);
		initActionBar();
		// A single footer view with a load-more button is attached to both lists.
		more = this.getLayoutInflater().inflate(R.layout.quotation_more, null);
		((Button) more.findViewById(R.id.quotation_more_btn)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// A click advances only the current tab's page; from page 0, this makes begin 20
				// and end 40 before the load.
				pageIndex[tabPosition]++;
				begin[tabPosition] = pageIndex[tabPosition] * pageSize;
				end[tabPosition] = begin[tabPosition] + pageSize;
				
				//加载下一页订单列表
				loadData();
			}
			
		});
		
		lvPo[0].setOnItemClickListener(PurchaseOrderListActivity.this);
		lvPo[0].setOnItemLongClickListener(PurchaseOrderListActivity.this);
		lvPo[1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		lvPo[1].setOnItemClickListener(PurchaseOrderListActivity.this);
		lvPo[1].setOnItemLongClickListener(PurchaseOrderListActivity.this);
		((LinearLayout)findViewById(R.id.ln_lv_wrapper)).addView(lvPo[1]);
		
		lvPo[0].addFooterView(more);
		lvPo[1].addFooterView(more);
		
		rdbOfMe.setText("我下的订单");
		rdbToMe.setText("我收的订单");
		// Runs after initActionBar has registered the group listener, so checking this button
		// fires it, selects tab 1 and starts that tab's first load.
		rdbToMe.setChecked(true);
	}
	
	private void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((RadioGroup)findViewById(R.id.rdg_po_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unknown ids return early and leave the tab and lists unchanged.
				switch(checkedId){
					case R.id.rdb_tab_of_me:
						tabPosition = 0;
						rdbOfMe.setTextColor(getResources().getColor(R.color.white));
						rdbToMe.setTextColor(getResources().getColor(R.color.green));
						break;
					case R.id.rdb_tab_of_other:
						tabPosition = 1;
						rdbToMe.setTextColor(getResources().getColor(R.color.white));
						rdbOfMe.setTextColor(getResources().getColor(R.color.green));
						break;
					default:
						return;
				}
				
				lvPo[0].setVisibility(View.GONE); 
				lvPo[1].setVisibility(View.GONE);		
				// Same cache check as MyTabListener: load when empty, otherwise just show and
				// refresh.
				if(null == source.get(tabPosition + "") || ((List)source.get(tabPosition + "")).isEmpty()){
					source.put(tabPosition + "", new ArrayList());
					loadData();
				}
				else{
					lvPo[tabPosition].setVisibility(View.VISIBLE);
					if(adapter[tabPosition] != null)
						adapter[tabPosition].notifyDataSetChanged();
				}
			}
			
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// A failure during layout or init is only logged, and the activity stays open.
			setContentView(R.layout.purchase_order_list_layout);
			init();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
        // Returns true for every item, whether handled or not.
        return true;
	}
	
	/**
	 * Archives every order of the fetched page; a SQLException for one order is logged and the
	 * loop continues with the next.
	 */
	final void saveToDb(IndexedList source){
		List list = source.getList();
		if(list != null){
			for(Object po : list){
				try {
					Archive.createOrder(_context, ((PurchaseOrder)po).Id, 
							((PurchaseOrder)po).OrderNo, ((PurchaseOrder)po).OpDate, 
							((PurchaseOrder)po).ReceiverName, ((PurchaseOrder)po).Status);
				} catch (SQLException e) {
					LogUtil.logException(e);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// The footer row's item is null, so clicking it opens nothing.
			PurchaseOrder po = (PurchaseOrder)parent.getItemAtPosition(position);
			if(po != null){
				this.operatePos = position;
				showPurchaseOrderInfo(po);
			}
		}
		catch (Exception e) {
			Log.e("TAG_PO_LIST--->", e.toString());
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		getPurchaseOrderOperateDialog(position);
		return true;
	}
	
	/**
	 * Offers two actions, view (0) or delete (1). Any exception inside the click, including one
	 * from a null status, ends it silently.
	 */
	protected void getPurchaseOrderOperateDialog(final int position) {
		DialogUtil.showListDialog(this, "请选择", "取消", true, new String[]{"查看", "删除"}, 
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						try{
							// The order is read from the list view, while its status is read from
							// the cached list at the same position.
							PurchaseOrder po = (PurchaseOrder) lvPo[tabPosition].getItemAtPosition(position);
							
							switch(which){
							case 0:
								//查看
								showPurchaseOrderInfo(po);
								break;
							case 1:
								//删除
								String status = ((PurchaseOrder)((List)source.get(tabPosition + "")).get(position)).Status;
								// Delete is allowed only for three status values, compared after
								// trimming and ignoring case; any other status gets a toast
								// instead.
								if("起草中".equalsIgnoreCase(status.trim()) || "待受理".equalsIgnoreCase(status.trim()) 
										|| "已完成".equalsIgnoreCase(status.trim())){
									getDeleteConfirmDialog(po.Id, position);
								} else {
									MessageUtils.showToast(_context, "该订单已经生效，不能执行删除操作！");
								}
								break;
							}
						}
						catch(Exception e){}
					}
			
		}, null, null);
	}

	/**
	 * Removes the order from the cached list before the server call, whatever its outcome. The
	 * server delete then runs in the background, and its result comes back through the handler.
	 */
	final void getDeleteConfirmDialog(final String poId, final int pos) {
		DialogUtil.showTwoButtonDialog(this, "警告", "您确认要删除该订单？", "删除", "取消", false, 
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						((List)source.get(tabPosition + "")).remove(pos);
						
						TaskExecutor.getInstance().execute(new Runnable(){

							@Override
							public void run() {
								deletePurchaseOrder(poId, pos);
							}
						});
						dialog = ProgressDialogUtil.show(PurchaseOrderListActivity.this, "正在删除，请稍候...", false);
					}
			
		}, null, null);
	}
	
	/**
	 * Runs on the executor thread and only posts a message, so the toast and list refresh happen
	 * on the main thread.
	 */
	final void deletePurchaseOrder(String id, int pos) {
		Message msg = new Message();
		msg.what = MSG_INFO;
		if(ApiQuotation.deletePurchaseOrder(_context, id))
			msg.obj = "订单删除成功！";
		else{
			msg.obj = "订单删除失败！";
		}
		handler.sendMessage(msg);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Copies the five displayed fields onto the cached order at operatePos, refreshes the
        // list, then resets operatePos to -1 so a later result without a new click changes
        // nothing.
        if(resultCode == RESULT_OK){
        	switch(requestCode){
        	case 100:
        		try {
					PurchaseOrder po = (PurchaseOrder) data.getSerializableExtra("purchaseOrder");
					
					if(operatePos != -1 && po != null){
						((PurchaseOrder)((List)source.get(tabPosition + "")).get(operatePos)).SupplierName = po.SupplierName;
						((PurchaseOrder)((List)source.get(tabPosition + "")).get(operatePos)).OrderNo = po.OrderNo;
						((PurchaseOrder)((List)source.get(tabPosition + "")).get(operatePos)).OrderDate = po.OrderDate;
						((PurchaseOrder)((List)source.get(tabPosition + "")).get(operatePos)).ReceiverName = po.ReceiverName;
						((PurchaseOrder)((List)source.get(tabPosition + "")).get(operatePos)).Status = po.Status;
						if(adapter[tabPosition] != null)
							adapter[tabPosition].notifyDataSetChanged();
						operatePos = -1;
					}
				} catch (Exception e) {
				}
        	}
        }
	}
}
