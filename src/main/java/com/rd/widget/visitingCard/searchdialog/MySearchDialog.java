/*
 * Dialog that searches locally stored visiting cards by card name or creator name as the user
 * types. Each text change stores the keyword in filter, sets the result header to "querying", and
 * calls filterData. filterData hands the work to a background task, which rebuilds SourceDateList
 * from VisitingCardModule.queryAll unless a newer keyword has arrived. The task then signals
 * searchLocalHandler, which binds the list to SearchAdapter and updates the header text.
 * SourceDateList is shared by the worker and the main thread, and each side synchronizes on it.
 */
package com.rd.widget.visitingCard.searchdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.util.Executable;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;
import com.rd.widget.searchdialog.SearchModel;
import com.rd.widget.sortlistview.ClearEditText;
import com.rd.widget.visitingCard.CardShowActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MySearchDialog extends Dialog {

	ListView lvSearchList;// 主列表
	
	ListView lvSearchHistoryList;//检索历史展示，List形式
	
	private Activity mActivity;
	Context context;
	private AppContext appContext;
	private ImageView tvCancelSearch;//取消按钮
	private ClearEditText etMySearch;//搜索框

	SearchAdapter adapter;
	HistoryAdapterLV historyAdapter;
	/**
	 * Reference to this dialog for the inner listener classes, which use it to hide the dialog.
	 */
	MySearchDialog me;

	boolean hasAddHead;//列表头部是否已添加状态Item
	private View bigDataSearchView;//列表头部的状态View层

	List SourceDateList;//主数据渲染源

	private int bigDataMaxCount = 1;
	private int count = 0;
	private int searchingCount = 0;
	
	/**
	 * Written on the main thread in onTextChanged and read by worker tasks; volatile makes the
	 * latest keyword visible to them.
	 */
	volatile String filter;//查询关键字
	
	public MySearchDialog(Context context, Activity mActivity,
			AppContext appContext) {
		super(context, R.style.ContactDialog);

		this.mActivity = mActivity;
		this.context = context;
		this.appContext = appContext;
	}

	public MySearchDialog(Context context, Activity mActivity,
			AppContext appContext, int theme) {
		super(context, theme);

		this.mActivity = mActivity;
		this.context = context;
		this.appContext = appContext;
	}


	/**
	 * 关键字为空时清空结果，否则在后台按 filter 字段重新检索
	 * */
	final void filterData(final String filterStr) {
		// An empty keyword clears the results at once and hides the list without posting to the
		// handler.
		if(TextUtils.isEmpty(filterStr)){
			synchronized (SourceDateList) {
				SourceDateList.clear();
			}
			lvSearchList.setVisibility(View.GONE);
		}else{
			TaskExecutor.getInstance().execute(new Runnable(){
				@Override
				public void run() {
					try{
						synchronized (SourceDateList) {
							// Stale-task check. Example: typing "ab" then "abc" queues two tasks;
							// if the "ab" task runs after filter became "abc", it returns without
							// touching the list or posting.
							if (!filterStr.equals(filter)) {
								return;
							}
							SourceDateList.clear();
							// insertDatas runs under the lock, so the handler never copies a
							// half-built list.
							insertDatas();
						}
						// The message is sent after the lock is released; the handler takes the
						// lock again before reading.
						searchLocalHandler.sendEmptyMessage(1); 
					}catch(Exception e){
						LogUtil.logException(e);
					}
				}
				
			});
		}
	}
	/**
	 * 隐藏软键盘
	 */
	final void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etMySearch.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void initControls() {
		// SourceDateList must exist before the text watcher is attached, because synchronized on a
		// null reference throws NullPointerException.
		SourceDateList = new ArrayList();
		tvCancelSearch.setOnClickListener(new cancelSearchOnClick());
		etMySearch.addTextChangedListener(new mySearchTextWatch());
		etMySearch.requestFocus();
		InputMethodManager imm=(InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etMySearch, InputMethodManager.SHOW_FORCED);
		lvSearchList.setVisibility(View.GONE);
		lvSearchList.setOnItemClickListener(new searchItemClick());
		initSearchHistory();
	}

	/**
	 * 在搜索结果ListView头部添加状态item
	 * */
	final void initResult() {
		// The flag stops the header from being added twice. setLocalSearchRemark clears it when it
		// removes the header, so the next search adds it again.
		if (!hasAddHead) {
			lvSearchList.addHeaderView(bigDataSearchView);
			hasAddHead = true;
		}
		TextView label = (TextView) bigDataSearchView
				.findViewById(R.id.tv_card_search_status);
		label.setText("查询中...");
	}

	private void initSearchHistory() {

		List searchList = HistoryData.getSearchHistory(context);
		historyAdapter = new HistoryAdapterLV(context, searchList);
		lvSearchHistoryList.setAdapter(historyAdapter);
		
		lvSearchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		 if(searchList.size()>0){
	        	lvSearchHistoryList.setVisibility(View.GONE);
	        }else{
	        	lvSearchHistoryList.setVisibility(View.GONE);
	        }
		
	}

	/**
	 * 加载搜索结果列表头部的状态布局
	 * */
	private void initbigDataSearchView() {
		// Inflated once; the same view is added and removed as the header on later searches.
		if (bigDataSearchView == null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			bigDataSearchView = inflater.inflate(R.layout.my_search_bigdata,
					null);
		}
	}

	final void insertDatas() {
		// A local snapshot, so every card in this pass is compared against the same keyword even
		// if typing continues.
		final String filter = this.filter;
		try {
			List<VisitingCardModule> visitingCardList=VisitingCardModule.queryAll(appContext);
			if(visitingCardList!=null&&visitingCardList.size()>0){
				for (final VisitingCardModule visitingCard : visitingCardList) {
					// A card matches when the keyword is a case-sensitive substring of its card
					// name or of a non-null userName. Example: "Li" matches "Lisa" but not "lisa".
					if(visitingCard.getCardName().contains(filter)||( visitingCard.userName!=null&&visitingCard.userName
							.contains(filter))){
						SearchModel sm=new SearchModel();
						sm.setId(visitingCard.getId());
						sm.setName(visitingCard.userName);
						sm.setContent(visitingCard.getCardName());
						sm.setType("");
						// Every result gets section 1 and type "". The adapter therefore shows its
						// catalog row only at the first item, labelled with that empty type.
						sm.setSection(1);
						SourceDateList.add(sm);
					}
				}
			}			
		} catch (SQLException e) {
             LogUtil.logException(e);
		}

		
	}

	private void prepareControls() {
		tvCancelSearch = (ImageView) findViewById(R.id.tv_card_search_cancel);
		lvSearchList = (ListView) findViewById(R.id.lv_card_search_resultlist);
		lvSearchHistoryList=(ListView) findViewById(R.id.lv_card_search_historylist);
		etMySearch = (ClearEditText) findViewById(R.id.filter_edit);
		etMySearch.setHint("名片名称或者名片创建者");
	}

	/**
	 * 刷新本地搜索结果，更新列表头部状态说明
	 * */
	final void setLocalSearchRemark() {
		// When there are results, the header is removed and the flag is reset. Otherwise the
		// header stays and its text changes to "no results".
		if (SourceDateList.size() > 0) {
			lvSearchList.removeHeaderView(bigDataSearchView);
			hasAddHead = false;
		} else {
			TextView label = (TextView) bigDataSearchView
					.findViewById(R.id.tv_card_search_status);
			label.setText("查无结果");
		}
	}

	/**
	 * 显示软键盘并获取焦点
	 */
	final void showSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Focus is requested only while the box is empty; the keyboard is shown in either
			// case.
			if (etMySearch.getText().length() == 0) {
				etMySearch.requestFocus();
			}
			imm.showSoftInput(etMySearch, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		me = this;
		setContentView(R.layout.cardview_search_main);

		// The order is needed: prepareControls finds the views, initbigDataSearchView inflates the
		// header, and initControls then uses both.
		prepareControls();
		initbigDataSearchView();
		initControls();
	}

	@Override
	public void show() {
		super.show();
		// The keyboard request is posted to run 100 ms later, after show has returned.
		ToastUtil.postDelayed(new Executable() {

			@Override
			public void exec() {
				showSoftInput();
			}

		}, 100);
	}


	final class cancelSearchOnClick implements View.OnClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			hideSoftInput();
			// hide, unlike dismiss, keeps the dialog's views and typed text for the next show.
			me.hide();
		}

	}

	final class mySearchTextWatch implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence str, int start, int before,
				int count) {
			try {
				String text = str.toString();
				// Empty text reloads the saved history into the adapter's own list in place, then
				// refreshes it.
				if (TextUtils.isEmpty(text)) {
					List searchList = HistoryData.getSearchHistory(context);
					List listData = historyAdapter.getData();
					listData.clear();
					listData.addAll(searchList);
					historyAdapter.notifyDataSetChanged();
					lvSearchHistoryList.setVisibility(View.GONE);
				} else {
					lvSearchHistoryList.setVisibility(View.GONE);
				} 
				// filter is set before filterData, so earlier queued tasks see the new keyword and
				// quit.
				filter=text;
				initResult();
				filterData(text);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

	}

	/**
	 * 本地检索完成后刷新结果列表
	 * **/
	Handler searchLocalHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The lock is held while the adapter copies SourceDateList, so a worker cannot
				// change it mid-copy.
				synchronized (SourceDateList) {
					if (adapter == null) {
						adapter = new SearchAdapter(context, SourceDateList);
						lvSearchList.setAdapter(adapter);
					} else {
						adapter.updateListView(SourceDateList);
					}
					setLocalSearchRemark();
				}
				// The list is shown even with no results, so the header's "no results" text is
				// visible.
				lvSearchList.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	final class searchItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// The item's id and content become the cardId and cardName extras; insertDatas
				// puts the card name in content.
				SearchModel item = (SearchModel) adapter.getItem(position);
				Intent intent=new Intent();
				intent.setClass(context, CardShowActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putString("cardId", item.getId());
				mBundle.putString("cardName", item.getContent());
				intent.putExtras(mBundle);
				context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

	};

}
