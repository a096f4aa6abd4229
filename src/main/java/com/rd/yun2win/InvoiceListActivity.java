/*
 * Shows a paged list of invoices fetched through ApiPersonalCenter and lets each row be opened,
 * deleted, or moved from state "申请邮寄" back to "草稿". Server calls run on TaskExecutor background
 * threads and report back through the handler. MSG_OK carries a page of results, and MSG_INFO
 * carries toast text after a refresh. The handler runs on the main thread, dismisses the progress
 * dialog, merges pages into the shared source list and refreshes MyInvoiceAdapter. Detail and
 * request screens return through onActivityResult, which patches or appends rows in place without
 * reloading from the server.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.IndexedList;
import com.rd.bean.Invoice;
import com.rd.common.CommonUtils;
import com.rd.common.DateUtil;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvoiceListActivity extends BaseSherlockActivity {
	/**
	 * What codes tell the handler whether msg.obj is an IndexedList page (MSG_OK) or a String to
	 * toast (MSG_INFO).
	 */
	private final int MSG_OK = 0;
	private final int MSG_INFO = 1;
	/**
	 * Request codes let onActivityResult tell a new invoice (appended) from an edited one (copied
	 * into the row at operatePos).
	 */
	private final int INVOICE_REQUEST = 100;
	private final int INVOICE_EDIT = 101;
	/**
	 * Paging window: begin = the number of rows held in source and end = begin + pageSize, so rows
	 * deleted or added here do not shift the next page. For example, with 40 rows held the next
	 * page asks for records 40 to 60.
	 */
	int max, pageSize = 20, pageIndex = 0, begin = 0, end = 20;
	/**
	 * Holds the progress dialog from the latest loadData or cancelInvoice call, which the handler
	 * dismisses on any message.
	 */
	ProgressDialog dialog = null;
	AppContext _context = null;
	ListView lvInvoice =null; 
	/**
	 * Raw list of Invoice shared by the handler, the adapter and the dialogs. It stays null until
	 * the first non-empty page or the first new invoice arrives.
	 */
	List source = null; 
	MyInvoiceAdapter adapter = null;
	View more = null;
	/**
	 * Row index waiting for an INVOICE_EDIT result, or -1 when no row is waiting.
	 */
	int operatePos = -1;
	
	/**
	 * The handler is built with the activity on the main thread, so the list and adapter changes
	 * made here happen on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if(dialog != null)
					 dialog.dismiss();
				switch (msg.what) {
				case MSG_OK:
					try {
						IndexedList il = (IndexedList)msg.obj;
						 // getIndex() is read as the server's total record count. Zero or null
						 // removes the footer and returns before any adapter is created.
						 if(il == null || il.getIndex() == 0) {
							 lvInvoice.removeFooterView(more);
							 MessageUtils.showToast(_context, "没有发票记录！");
							 return;
						 }
						 max = il.getIndex();
						// The first page adopts the returned list object itself, and later pages
						// are appended to it one by one.
						if(source == null) {
							source = il.getList();
						} else  {
							for(Invoice z: (List<Invoice>)il.getList()) {
								source.add(z);
							}
						}
						// The adapter is built once for the first page; later pages only notify
						// it.
						if(pageIndex == 0) {
							adapter = new MyInvoiceAdapter();
							lvInvoice.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						 // Example with max 45: after page 1 (records 0 to 40 loaded), 45 <= 40 is
						 // false and the footer stays. After page 2, 45 <= 45 removes it.
						 if(max <= source.size()) 
							 lvInvoice.removeFooterView(more);
					}catch(Exception e) {
						MessageUtils.showToast(_context, e.toString());
					}
					break;
				// Cancel, delete and failed loads all end here. The refresh makes a changed state
				// or a restored row visible together with the toast.
				case MSG_INFO:
					if(adapter != null) 
						adapter.notifyDataSetChanged();
					MessageUtils.showToast(_context, (String)msg.obj);
					break ;
				}
			} catch(Exception ex) {
				LogUtil.logException(ex);
			}
		}
	};
	//取消发票申请
	final void cancelInvoice(final int i) {
		// The whole row is sent again through Invoice_store with state "草稿". Success is judged by
		// the returned id matching the row's id. Only then is the local state changed, so getView
		// disables this row's cancel button on the next refresh.
		TaskExecutor.getInstance().executeInBackground(new Runnable() {     
			@Override  
			public void run() {     
				Message msg = new Message();
				msg.what = MSG_INFO;
		        try {
		        	String retId = ApiPersonalCenter.Invoice_store(_context,
		        			((Invoice)source.get(i)).getId(), 
		        			((Invoice)source.get(i)).getMoney(),
		        			((Invoice)source.get(i)).getName(),
		        			((Invoice)source.get(i)).getPhone(),
		        			((Invoice)source.get(i)).getAddressContent(),
		        			((Invoice)source.get(i)).getZipCode(),
		        			((Invoice)source.get(i)).getTitle(),
		        			((Invoice)source.get(i)).getSendWay(),
		        			((Invoice)source.get(i)).getReceiveTime(),
		        			"草稿",
		        			((Invoice)source.get(i)).getType(),
		        			((Invoice)source.get(i)).getInvoiceType());
		        	if(((Invoice)source.get(i)).getId().equals(retId)) {
		        		((Invoice)source.get(i)).setState("草稿");
		        		msg.obj = "已取消发票邮寄申请！";
		        		handler.sendMessage(msg);
		        	} else {
		        		msg.obj = "取消失败！";
		        		handler.sendMessage(msg);
		        	}
		        } catch (Exception e) { 
		        	msg.obj = e.toString();
		        	handler.sendMessage(msg);
		        } 
		    } 
		});
		
		// The dialog is assigned after the task is queued. Because the handler runs on this same
		// main thread, its dismiss cannot run before this assignment finishes.
		dialog = ProgressDialogUtil.show(this, "正在取消发票，请稍候...");
	}
	//删除发票
		final void deleteInvoice(int i) {
			// The id and position are captured before removal, because index i points to a
			// different row once the invoice is taken out.
			final String id = ((Invoice)source.get(i)).getId();
			final int pos = i;
			//乐观删除 
			final Object removed = source.remove(i);
			adapter.notifyDataSetChanged();
			// The row disappears from the screen at once. A failed delete puts it back at its old
			// place before the MSG_INFO reply refreshes the list.
			final Runnable restore = new Runnable() {
				@Override
				public void run() {
					// Math.min keeps the index valid if rows were removed meanwhile. For example,
					// pos 5 with 3 rows left re-adds the row at index 3, the end of the list.
					source.add(Math.min(pos, source.size()), removed);
					adapter.notifyDataSetChanged();
				}
			};
			TaskExecutor.getInstance().executeInBackground(new Runnable() {     
				@Override  
				public void run() {     
					Message msg = new Message();
					msg.what = MSG_INFO;
			        try {
			        	
			        	if( ApiPersonalCenter.Invoice_delete(_context, id) ) {
			        		msg.obj = "发票删除成功！";
			        		handler.sendMessage(msg);
			        	} else {
			        		handler.post(restore);
			        		msg.obj = "发票删除失败！";
			        		handler.sendMessage(msg);
			        	}
			        } catch (Exception e) { 
			        	// A thrown exception is treated like a false result: the row is restored
			        	// and the same failure text is shown.
			        	handler.post(restore);
			        	msg.obj = "发票删除失败！";
			        	handler.sendMessage(msg);
			        } 
			    } 
			});
		}
	
	//取消发票
    final void getCancelInvoiceDialog(final int i) {
    	
    	 // Only the confirming button runs cancelInvoice; the other button has no listener.
    	 DialogUtil.showTwoButtonDialog(this, "提示",  "您确定要取消该发票？", "确定" , "取消", true, 
    	          new DialogInterface.OnClickListener(){ 
    	  
    	           @Override 
    	           public void onClick(DialogInterface dialog, int which) {
    	        	  
    	        	   cancelInvoice(i);
    	           } 
    	          },  
    	        null,null);            
    }

    //从服务器获取分页数据
    final  IndexedList getDataFromServer(AppContext context, int begin, int end) throws AppException {
		// begin and end are passed through unchanged as the record window of the page.
		return ApiPersonalCenter.Invoice_getlist(_context, begin, end);
    }
    
    private void init() {
    	// _context is set first because the background tasks, the toasts and the handler all use
    	// it.
    	_context = (AppContext)this.getApplication();
    	try {
	    	setContentView(R.layout.invoice_list);
	    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
	        setTitle("发票管理");
	        // The list and footer must exist before loadData, because the handler touches
	        // lvInvoice and more as soon as the first reply arrives.
	        initView();
	    	loadData();
	    	
    	} catch(Exception ex) {
    		MessageUtils.showToast(_context, ex.toString());

    	}
    }
    
    /*
     * 初始化
     */
    private void initView() {
    	lvInvoice = (ListView)findViewById(R.id.lvInvoice);
    	lvInvoice.setDividerHeight(0);
    	lvInvoice.setBackgroundColor(getResources().getColor(R.color.listview_select) );//设置列表背景
    	lvInvoice.setCacheColorHint(getResources().getColor(R.color.transparent));//去除CacheColorHint
    	LayoutInflater mInflater = getLayoutInflater();
   
    	// The footer holds the load-more button. It is added once and removed by the handler when
    	// every record is loaded or none exist.
    	more = mInflater.inflate(R.layout.invoice_list_more, null);  
    	Button moreBtn = (Button)more.findViewById(R.id.moreBtn);
        
        moreBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	pageIndex = pageIndex + 1;
            	begin = source.size();
            	end = begin + pageSize;
            	loadData();
            }  
        });  
        lvInvoice.addFooterView(more);  
    }
    
	/*
	 * 从服务器读出数据
	 */
    final void loadData() {
    	// begin and end are read from the fields when the task runs, so the paging values set by
    	// the more button must be in place before this call.
    	TaskExecutor.getInstance().executeInBackground(new Runnable() {     
			@Override  
			public void run() {     
		    	try {
					IndexedList zl = getDataFromServer(_context, begin,end);
					Message msg = new Message();
					msg.what = MSG_OK;
					msg.obj = zl;
					handler.sendMessage(msg);
		    	} catch(Exception e) {
		        	Message msg = new Message();
		        	msg.what = MSG_INFO;
		        	// A failed load is reported as MSG_INFO with the exception message. The footer
		        	// stays, so the user can try again.
		        	msg.obj = e.getMessage();
		        	handler.sendMessage(msg);
		         }
		    } 
		});
    	dialog = ProgressDialogUtil.show(this, "正在载入...");
    }
    
    /*
     * 点击操作按钮弹出操作框
     */
    
    protected void getInvoiceOperateDialog(final int posInParent) {
    	 // Choice 0 opens the detail screen for editing; choice 1 asks for confirmation before the
    	 // optimistic delete.
    	 DialogUtil.showListDialog(this, "请选择", "取消", true, new String[] { "详情" , "删除" },
    	          new DialogInterface.OnClickListener(){ 
    	  
    	           @Override 
    	           public void onClick(DialogInterface dialog, int which) { 
    	        	   switch(which) {
    	        	   case 0:
    	        			// Remembered so the INVOICE_EDIT result updates this row.
    	        			operatePos = posInParent;
    	        			Intent intent = new Intent(InvoiceListActivity.this, InvoiceDetailActivity.class);
    	        			intent.putExtra("invoice",  (Serializable)(source.get(posInParent)));
    	        			startActivityForResult(intent,  INVOICE_EDIT);
    	        		   break;
    	        	   case 1:
    	        		   DialogUtil.showTwoButtonDialog(InvoiceListActivity.this, "提示",  "您确定要删除该发票？", "删除" , "取消", true, 
    	        		    	          new DialogInterface.OnClickListener(){ 
    	        		    	  
    	        		    	           @Override 
    	        		    	           public void onClick(DialogInterface dialog, int which) {
    	        		    	        	   deleteInvoice(posInParent);   	   
    	        		    	           } 
    	        		    	          },  
    	        		    	        null,null);
    	        		   break; 
    	        	   }
                   } 
    	  
    	      },  
    	  
    	          null,null);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	    super.onActivityResult(requestCode, resultCode, intent); 
	
		// Any result other than cancelled must carry an "invoice" extra; without it nothing
		// changes. Exceptions, such as a null intent, are swallowed.
		if(resultCode != Activity.RESULT_CANCELED) {
			try {
				
				Invoice item2 = (Invoice)intent.getSerializableExtra("invoice");
				if(item2 == null)
					return;
				switch(requestCode) {
				case INVOICE_REQUEST://申请发票
					// A list and adapter are created here when none exist, so a new invoice still
					// shows if the first load found no records.
					if(source == null) {
						source = new ArrayList();
						adapter = new MyInvoiceAdapter();
						lvInvoice.setAdapter(adapter);
					}
					// The new invoice is appended locally at the end; the server list is not
					// reloaded.
					source.add(item2);
					break;	
				case INVOICE_EDIT://编辑发票
					// Five fields are copied into the existing row object rather than replacing
					// it. Resetting operatePos keeps a later result from touching this row.
					if(operatePos != -1 && item2 != null) {
						((Invoice)source.get(operatePos)).setCreateDate(item2.getCreateDate());
						((Invoice)source.get(operatePos)).setTitle(item2.getTitle());
						((Invoice)source.get(operatePos)).setMoney(item2.getMoney());
						((Invoice)source.get(operatePos)).setSendWay(item2.getSendWay());
						((Invoice)source.get(operatePos)).setState(item2.getState());
						operatePos = -1;
					} else {
						return;
					}
					break;	
				}
				if(adapter != null) 
					adapter.notifyDataSetChanged();
			} catch(Exception ex ) {
				
			}
		}
    }  
   
    
    @Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		init();
		
	}
    
    /*顶部菜单 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 
        // The menu item opens InvoiceRequestActivity; its result comes back as INVOICE_REQUEST and
        // is appended to the list.
        menu.add("索取发票").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() { 
            @Override 
            public boolean onMenuItemClick(MenuItem arg0) { 
            	Intent intent = new Intent(InvoiceListActivity.this, InvoiceRequestActivity.class);
            	startActivityForResult(intent,  INVOICE_REQUEST);
                return true;
            } 
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); 
        return true; 
    }
    
    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {
       // Back is consumed and closes the activity. Other keys get the default handling.
       switch (keyCode) {
       case KeyEvent.KEYCODE_BACK:
    	   finish();
    	   return true;
       }
       return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	      // The home arrow closes the activity. Every item reports itself as handled by returning
	      // true.
	      case android.R.id.home: 
	        finish(); 
	        break; 
	    }
	    return true;
	}
	
	  
	/*
	 * View操作类，避免反复调用findviewbyid()
	 */
	class ViewHolder {
		TextView index;
		TextView time;
		TextView head;
		TextView money;
		TextView receipt;
		TextView status;
		Button detail;
		Button cancel;
		ImageButton operate;
	}

	/*
	 * 发票列表适配器
	 */
	class MyInvoiceAdapter extends BaseAdapter {
		boolean flag = true;
		
		@Override
		public int getCount() {
			// Reports no rows until source exists, so the adapter can be attached before any data
			// is present.
			return source == null ? 0 : source.size();
		}

		@Override
		public Object getItem(int position) {
			return source == null ? null : (Invoice) source.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they change when a row is deleted or restored.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row view keeps its ViewHolder in its tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.invoice_list_item, null);
				holder = new ViewHolder();
				holder.index = (TextView)convertView.findViewById(R.id.invoice_index);
				holder.time = (TextView) convertView.findViewById(R.id.invoice_time);
				holder.head = (TextView) convertView.findViewById(R.id.invoice_head);
				holder.money = (TextView) convertView.findViewById(R.id.invoice_money);
				holder.receipt = (TextView) convertView.findViewById(R.id.invoice_receipt);
				holder.status = (TextView) convertView.findViewById(R.id.invoice_status);
				holder.detail = (Button) convertView.findViewById(R.id.btnDetail);
				holder.cancel = (Button) convertView.findViewById(R.id.btnCancel);
				holder.operate = (ImageButton)convertView.findViewById(R.id.ibutOperate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The label number is position + 1, so it follows the current list order, not any
			// server id.
			holder.index.setText("发票  " + (position + 1));
			holder.time.setText(DateUtil.formatDateString(((Invoice)source.get(position)).getCreateDate()));
			holder.head.setText(((Invoice)source.get(position)).getTitle());
			BigDecimal bd = ((Invoice)source.get(position)).getMoney();
			if(bd == null)
				holder.money.setText("");
			else {
				// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 12.345 is shown as 12.35 before
				// thousands grouping.
				bd = bd.setScale(2, 4);
				holder.money.setText("￥" + CommonUtils.formatThousands(bd.toString()));
			}
			holder.receipt.setText(((Invoice)source.get(position)).getSendWay());
			holder.status.setText(((Invoice)source.get(position)).getState());
			// Listeners are set on every bind so they capture this call's position. A recycled
			// view would otherwise act on the row it showed before.
			holder.detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						operatePos = position;
						Intent intent = new Intent(InvoiceListActivity.this, InvoiceDetailActivity.class);
						intent.putExtra("invoice",  (Serializable)(source.get(position)));
						startActivityForResult(intent,  INVOICE_EDIT);
					} catch(Exception ex) {
						
					}
				}
			});
			
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCancelInvoiceDialog(position);
				}
			});
			
			holder.operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getInvoiceOperateDialog(position);
				}
			});
			// 只有申请邮寄状态的发票可以取消
			if("申请邮寄".equals(((Invoice)source.get(position)).getState())) {
				holder.cancel.setEnabled(true);
				holder.cancel.setTextColor(getResources().getColor(R.color.delete_button_content_text));
			}else {
				// Both branches set the enabled state and the color, because a recycled view may
				// still show the look of an earlier row.
				holder.cancel.setEnabled(false);
				holder.cancel.setTextColor(getResources().getColor(R.color.disabled_button_content_text));
			}
		    return convertView;
		}
	}
}
