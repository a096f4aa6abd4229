/*
 * Shows sent visiting cards as a list fragment that keeps state filled from a background fetch.
 * getServerDate runs the card request on the TaskExecutor pool and posts the outcome to handler as
 * a message. On the main thread, handler either appends the page to sendCardList and records in
 * max how many items remain, or shows the error text as a toast. The request reads context, which
 * onCreate sets from the hosting activity's application.
 */
package com.rd.widget.visitingCard.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.IndexedList;
import com.rd.common.LogUtil;
import com.norletor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SendCardListFragment extends  ListFragment {
	
	private LayoutInflater inflater;
	
	/**
	 * Stays -1 until a page arrives; after that it holds the total reported by the server minus
	 * the size of that page.
	 */
	int max=-1;
	
	AppContext context;
	
	/**
	 * Grows by each page delivered with what 10001; nothing in this class clears it.
	 */
	List sendCardList=new ArrayList();
	
	final void save(List list) {
	}

	private void getLocalData() {
	}

	/**
	 * Fetches the first page (offset 0, 20 items) on the shared thread pool. Results reach the UI
	 * only as handler messages: 10001 carries the IndexedList and 10000 carries the error text.
	 */
	private void getServerDate(final String s) {
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					IndexedList result = ApiVisitingCard.cardReceiveList(context, 0, 20, s);
					if(handler!=null)
					{
						handler.
						sendMessage(handler.obtainMessage(10001, result));
					}
				} catch (Exception e) {
					if(handler!=null)
					{
						handler.sendMessage(handler.obtainMessage(10000,
								AppException.getMsg(e)));
					}
					
					// Logging runs after the error message is queued, so the toast does not wait
					// on the log call.
					LogUtil.logException(e);
					
				}

			}

		});

	}
	
	public static  SendCardListFragment newInstance(String type) {
		return new SendCardListFragment();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 10001 means success and 10000 means failure, matching what getServerDate posts;
			// 10003 and any other codes are accepted and ignored.
			if (10001 == msg.what) {
				if (msg.obj != null
						&& msg.obj instanceof IndexedList) {
					IndexedList modList = (IndexedList) msg.obj;
					int total = modList.getIndex();
					List result = modList.getList();
					// Example: an index of 45 with 20 cards in the list gives max = 25.
					max = total - result.size();
					sendCardList.addAll(result);
					// save receives only the newly arrived page, not the accumulated sendCardList.
					save(result);

				}
			}else if(10000 == msg.what){
				if(msg.obj != null
						&& msg.obj instanceof String)
				{
					ToastUtil.show(context,(String)msg.obj);
				}
				
			}else if(10003 == msg.what){
				
			}

			else {
				int flag = msg.what;
			}
		}

	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the application object is not an AppContext.
		context = (AppContext) (getActivity().getApplication());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is kept for later use; the list view from ListFragment is returned
		// unchanged.
		this.inflater=inflater;
        return super.onCreateView(inflater,container,savedInstanceState);
        
	}

}
