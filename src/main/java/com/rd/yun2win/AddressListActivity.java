/*
 * Shows the user's saved addresses as a paged list, loading each page on a TaskExecutor background
 * thread and handing every result or error to the main-thread handler as a Message. The handler
 * dismisses the progress dialog, fills or extends source, and refreshes the list. MyAddressAdapter
 * reads source and editPos directly, so both are shared state that should change only on the main
 * thread. The "load more" footer moves begin and end forward by pageSize and reloads, while the
 * add and edit screens return their AddressTemplate through onActivityResult, which patches source
 * in place.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.AddressTemplate;
import com.rd.bean.IndexedList;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseSherlockActivity implements OnItemClickListener
{
	/**
	 * Message codes: MSG_OK carries an IndexedList page, and MSG_INFO carries text to toast after
	 * a list refresh.
	 */
	private final int MSG_OK = 0;
	private final int MSG_INFO = 1;
	/**
	 * Request codes for the editor screen; the adapter's edit button passes the literal 101, so
	 * REQUEST_EDIT_ADDRESS must stay equal to it.
	 */
	private final int REQUEST_ADD_ADDRESS = 100;
	private final int REQUEST_EDIT_ADDRESS = 101;
	/**
	 * Row window asked of the server: begin and end start at 0 and 20 and move by pageSize on each
	 * load-more click.
	 */
	int pageSize = 20;
	int pageIndex = 0;
	int begin = 0;
	int end = 20;
	/**
	 * Total count the server reports in IndexedList.getIndex(), compared against the rows
	 * requested so far to decide when to hide the footer.
	 */
	int max;
	View more = null;
	ProgressDialog dialog = null;
	AppContext _context = null;
	ListView lvAddress = null;
	/**
	 * Shared with MyAddressAdapter, which reads it for every row; null until the first page or the
	 * first added address arrives.
	 */
	List source = null;
	MyAddressAdapter adapter = null;
	/**
	 * Row being edited, set by the adapter's edit button; -1 means no edit is pending, so an edit
	 * result is then ignored.
	 */
	int editPos = -1;

	
	/**
	 * The row leaves the local list only after the server confirms the delete. Both outcomes post
	 * MSG_INFO, whose handler refreshes the adapter and shows the text.
	 */
	final void deleteAddress(final int pos, final String id)
	{
		TaskExecutor.getInstance().executeInBackground(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				msg.what = MSG_INFO;
				try
				{
					boolean result = ApiPersonalCenter.AddressTemplate_delete(_context, id);
					if(result)
					{
						// Posting the removal before sending msg queues both on the same
						// main-thread handler, so the row is gone before MSG_INFO's
						// notifyDataSetChanged runs.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								source.remove(pos);
							}
						});
						msg.obj = "该收货地址已被删除！";
						handler.sendMessage(msg);
					}
					else
					{
						msg.obj = "删除收货地址失败！";
						handler.sendMessage(msg);
					}
				}
				catch (Exception ex)
				{
					msg.obj = "删除收货地址失败！\n详情：" + ex.toString();
					handler.sendMessage(msg);
				}
			}
		});
		// handleMessage runs on the main thread, which is busy in this method, so its dismiss
		// cannot run before dialog is assigned here.
		dialog = ProgressDialogUtil.show(this, "正在加载，请稍候...");
	}
	
	/**
	 * Passes begin as index and end as size straight to the API; the first page asks for (0, 20)
	 * and the second for (20, 40).
	 */
	final IndexedList getDataFromServer(AppContext appContext, int index, int size) throws AppException
	{
		return ApiPersonalCenter.AddressTemplate_getlist(_context, index, size);
	}

	/**
	 * Any failure while building the screen or starting the first load is shown as a toast instead
	 * of escaping onCreate.
	 */
	private void init()
	{
		try
		{
			setContentView(R.layout.activity_addressmanage);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Must come before loadData, whose background task passes _context to the API.
			_context = (AppContext) getApplication();
			setTitle("地址列表");
			initView();
			loadData();
		}
		catch (Exception ex)
		{
    		MessageUtils.showToast(_context, ex.toString());
		}
	}
	
	private void initView()
	{
		lvAddress = (ListView) findViewById(R.id.listView_addressmanage);
		lvAddress.setDividerHeight(0);
		lvAddress.setSelector(R.drawable.bg_logout);
		lvAddress.setBackgroundColor(this.getResources().getColor(R.color.gray2));
		more = this.getLayoutInflater().inflate(R.layout.load_more_button, null);
		((Button)more.findViewById(R.id.btnLoadMore)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Example: a second click makes pageIndex 2, begin 40 and end 60.
				pageIndex++;
				begin = pageIndex * pageSize;
				end = begin + pageSize;
				loadData();
			}
		});
		// Added before any adapter is set, which older ListView versions require for footers.
		lvAddress.addFooterView(more);
	}
	
	final void loadData()
	{
		TaskExecutor.getInstance().executeInBackground(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg;
				try
				{
					IndexedList list = getDataFromServer(_context, begin, end);
					msg = new Message();
					msg.what = MSG_OK;
					msg.obj = list;
					handler.sendMessage(msg);
				}
				catch(Exception e)
				{
					msg = new Message();
					msg.what = MSG_INFO;
					// Load errors reach the user as MSG_INFO toasts showing the exception message.
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});
		dialog = ProgressDialogUtil.show(this, "正在载入...");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			if(resultCode==RESULT_OK)
			{
				AddressTemplate address = (AddressTemplate)data.getSerializableExtra("address");
				if(address != null)
				{
					if(requestCode==REQUEST_ADD_ADDRESS)
					{
						// When no page has loaded yet, for instance because the server had no
						// addresses, the first added address creates the list and adapter here.
						if(source == null)
						{
							source = new ArrayList();
							adapter = new MyAddressAdapter(this);
							lvAddress.setAdapter(adapter);
						}
						source.add(address);
						adapter.notifyDataSetChanged();
						// The last position counts the footer while it is still attached.
						lvAddress.smoothScrollToPosition(lvAddress.getCount() - 1);
					}
					else if(requestCode==REQUEST_EDIT_ADDRESS && this.editPos != -1)
					{
						((AddressTemplate)source.get(this.editPos)).setName(address.getName());
						((AddressTemplate)source.get(this.editPos)).setPhone(address.getPhone());
						((AddressTemplate)source.get(this.editPos)).setAddressContent(address.getAddressContent());
						((AddressTemplate)source.get(this.editPos)).setZipCode(address.getZipCode());
						// Cleared so a later edit result without a fresh edit click leaves this
						// row alone.
						this.editPos = -1;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		catch (Exception ex)
		{
    		MessageUtils.showToast(_context, ex.toString());
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every message ends a pending load or delete, so the progress dialog is closed first.
			if (dialog != null) dialog.dismiss();
			switch(msg.what)
			{
				case MSG_OK:
					try
					{
						IndexedList w = (IndexedList)msg.obj;
						// A null page or a zero index is treated as having no addresses at all.
						if(w != null && w.getIndex() != 0)
						{
							max = w.getIndex();
							if(source == null)
								source = w.getList();
							else
							{
								for (AddressTemplate address : (List<AddressTemplate>) w.getList())
								{
									source.add(address);
								}
							}
							// Page 0 builds a fresh adapter; later pages only notify, since source
							// already holds the appended rows.
							if(pageIndex == 0)
							{
								adapter = new MyAddressAdapter(AddressListActivity.this);
								lvAddress.setAdapter(adapter);
							}
							else
								adapter.notifyDataSetChanged();
							// Hides "load more" once the total is within the rows requested so far.
							// On page 1 (rows up to 40), a total of 35 or exactly 40 removes it.
							if(max <= ((pageIndex + 1) * pageSize))
								lvAddress.removeFooterView(more);
						}
						else
						{
			    			MessageUtils.showToast(_context, "您还没有收货地址！");
							lvAddress.removeFooterView(more);
						}
					}
					catch(Exception ex)
					{
					}
					break;
				case MSG_INFO:
					// This refresh is what shows a removal that deleteAddress posted just before
					// this message.
					if(adapter != null)
						adapter.notifyDataSetChanged();
		    		MessageUtils.showToast(_context, (String) msg.obj);
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Opens the editor empty; the address it returns is appended in onActivityResult.
		menu.add("新增地址").setOnMenuItemClickListener(new OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
		        Intent intent = new Intent(AddressListActivity.this, AddressOperateActivity.class);
		        startActivityForResult(intent, REQUEST_ADD_ADDRESS);
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		try
		{
			Map item = (Map)parent.getItemAtPosition(position);
			item.put("isDefault", "true");
			adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes without setResult, so a caller waiting on this list receives
		// RESULT_CANCELED.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
