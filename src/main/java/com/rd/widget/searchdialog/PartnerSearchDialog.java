/*
 * Shows a dialog that searches partners by name as the user types and lists the matches. Each text
 * change stores the key in filter and passes it to sreachData. For a blank key, sreachData shows
 * the default panel; otherwise it runs Partner.searchByName synchronously and posts a message to
 * searchHandler. The handler builds or refreshes the SearchAdapter from the shared SourceDateList,
 * maxSize and filter, then shows either the list or a no-result status. A query only runs when the
 * type given through setSearchType equals the contact label, and the views these steps use are
 * bound in onCreate.
 */
package com.rd.widget.searchdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norletor.core.businesscontacts.Partner;
import com.norletor.util.Executable;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.MyListView;
import com.rd.widget.sortlistview.ClearEditText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PartnerSearchDialog extends Dialog {
	private int max;
	/**
	 * 是否显示默认界面
	 */
	private void controlDefaulView(boolean is) {
		// true shows the default panel and hides the result scroll view, and false does the
		// reverse, so exactly one of the two is visible after each call.
		if (is) {
			default_ll.setVisibility(View.VISIBLE);
			seach_scrollview.setVisibility(View.GONE);
		} else {
			default_ll.setVisibility(View.GONE);
			seach_scrollview.setVisibility(View.VISIBLE);
		}
	}

	private Context context;
	private List searchTypeList;
	
	private LinearLayout default_ll;
	private ScrollView seach_scrollview;
	private ImageView iv_notice;
	private ImageView tvCancelSearch;
	/**
	 * 搜索类型对应的的枚举
	 * 
	 */
	public static enum SearchTypeEnum {
		news, conversation, contactor
	};

	/**
	 * 不同类型搜索
	 *   
	 */
	public static class SearchType {
		public int index;
		public String type;
	}

	/**
	 * Only contactor maps to a value, with index 2 and the contact label; news and conversation
	 * give null, so callers must check the result.
	 */
	public static SearchType getSearchType(SearchTypeEnum st) {
		SearchType searchType = null;
		if (SearchTypeEnum.contactor == st) {
			searchType = new SearchType();
			searchType.index = 2;
			searchType.type = "联系人";
		}
		return searchType;
	}

	/**
	 * Fills searchTypeList on first use, so the returned list is never null.
	 */
	private List getSearchTypeList() {
		initSearchTypeList();
		return searchTypeList;
	}

	/**
	 * Must run after prepareControls, because every listener and call here uses the views it looks
	 * up; a second call would replace SourceDateList and add another text watcher.
	 */
	private void initControls() {
		SourceDateList = new ArrayList<Object>();
		tvCancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				hideSoftInput();
				me.hide();
			}
		});
		etMySearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Any edit, including clearing the text, makes the type list and divider
					// visible; sreachData then chooses between the default panel and a query.
					sreach_type_mlv.setVisibility(View.VISIBLE);
					search_item_divider.setVisibility(View.VISIBLE);
					String key = s.toString();
					// filter is kept so setSearchType can rerun the last key and searchHandler can
					// pass it to the adapter.
					PartnerSearchDialog.this.filter = key;
					sreachData(key);
					// adapter stays null until the first search result reaches searchHandler, so
					// early keystrokes skip this call.
					if (adapter != null) {
						adapter.setIsClick();
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etMySearch.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(etMySearch, InputMethodManager.SHOW_FORCED);
		lvSearchList.setVisibility(View.GONE);
		// Unless adapter was set from outside, it is still null here, since only searchHandler
		// creates it.
		sreach_type_mlv.setAdapter(adapter);
	}

	final void hideSoftInput() {
		try {
			final InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etMySearch.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * 默认界面的内容
	 */
	private void initDefaul() {
		initSearchTypeList();
	}

	/**
	 * 默认界面的默认只搜索联系人的内容
	 */
	final void initSearchTypeList() {
		// The null check stops repeated calls from adding the contact entry twice; the list holds
		// one SearchType with index 2.
		if (searchTypeList == null) {
			searchTypeList = new ArrayList<SearchType>();
			SearchType sloSearchType = new SearchType();
			sloSearchType.index = 2;
			sloSearchType.type = "联系人";
			searchTypeList.add(sloSearchType);

		}
	}

	/**
	 * 设置默认内容
	 */
	private void prepareControls() {
		default_ll = (LinearLayout) this.findViewById(R.id.default_sub_ll);
		seach_scrollview = (ScrollView) this
				.findViewById(R.id.seach_scrollview);
		iv_notice = (ImageView) this.findViewById(R.id.iv_notice);
		iv_notice.setVisibility(View.GONE);
		tvCancelSearch = (ImageView) this.findViewById(R.id.ib_cancel_search);
		result_ll = (LinearLayout) this.findViewById(R.id.seach_result_ll);
		lvSearchList = (MyListView) this.findViewById(R.id.lvSearchList);
		sreach_type_mlv = (MyListView) this.findViewById(R.id.sreach_type_mlv);
		etMySearch = (ClearEditText) this.findViewById(R.id.etsearch);
		etMySearch.setHint("请输入关键词");
		currnt_type = (TextView) this.findViewById(R.id.currnt_type);
		// showType needs currnt_type found first, and it only sets the label when a type was
		// already given through setSearchType.
		showType();
		sreach_status = (TextView) this.findViewById(R.id.sreach_status);
		search_item_divider = this.findViewById(R.id.search_item_divider);
	}

	private void setLoading() {
		lvSearchList.setVisibility(View.GONE);
		sreach_status.setVisibility(View.VISIBLE);
		sreach_status.setText("查询中...");
	}

	final void setNothing() {
		lvSearchList.setVisibility(View.GONE);
		sreach_status.setVisibility(View.VISIBLE);
		sreach_status.setText("很抱歉，无结果...");
	}

	final void showResult() {
		lvSearchList.setVisibility(View.VISIBLE);
		sreach_status.setVisibility(View.GONE);
	}

	private void searchPartner(String key) {
		try {
			// The shared list is cleared before querying, so a failed query leaves it empty rather
			// than holding the previous results.
			SourceDateList.clear();
			try {
				// A SQLException is logged and shown as a failure, and no result message is sent.
				List list = Partner.searchByName(appContext, key);
				SourceDateList.addAll(list);
			} catch (SQLException e) {
				LogUtil.logException(e);
				result_ll.setVisibility(View.VISIBLE);
				sreach_status.setText("查询失败！");
				MessageUtils.showToast(appContext, "查询失败！");
				return;
			}

			// maxSize is reset to -1 before each result message and reaches the adapter unchanged.
			maxSize = -1;
			searchHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			MessageUtils.showToast(appContext, "查询失败！");
		}
	}

	final void showSoftInput() {
		try {
			final InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Focus is only requested for an empty field; with text already entered, the current
			// focus is kept.
			int length = etMySearch.getText().length();
			if (length == 0) {
				etMySearch.requestFocus();
			}
			imm.showSoftInput(this.etMySearch, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void showType() {
		// Both checks are needed: the view is null before onCreate and type is null until
		// setSearchType. The label text does not depend on which type is set.
		if (currnt_type != null && type != null) {
			currnt_type.setText("企业通讯录");
		}
	}

	AppContext appContext;
	/* 数据源 */
	List SourceDateList;
	PartnerSearchDialog me;
	Activity mActivity;
	ClearEditText etMySearch;
	MyListView lvSearchList;
	public SearchAdapter adapter;
	LinearLayout result_ll;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog.
	 * searchPartner posts message 0 here, and the message content is never read.
	 */
	private Handler searchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (adapter == null) {
				adapter = new SearchAdapter(mActivity, SourceDateList, type,
						maxSize, filter);
				lvSearchList.setAdapter(adapter);
			} else {
				adapter.updateListView(SourceDateList, maxSize, filter);
			}
			if (sreachTypeListAdapter == null) {
				initSearchTypeList();
				sreach_type_mlv.setAdapter(sreachTypeListAdapter);
			}
			result_ll.setVisibility(View.VISIBLE);
			// An empty SourceDateList, for example after a key that matches no partner name, shows
			// the no-result text instead of the list.
			if (SourceDateList.size() > 0) {
				showResult();
			} else {
				setNothing();
			}
		};
	};
	MyListView sreach_type_mlv;
	SreachTypeListAdapter sreachTypeListAdapter;
	private TextView sreach_status;
	String type;
	private TextView currnt_type;
	String filter;
	View search_item_divider;
	int maxSize = -1;

	/**
	 * 设置搜索内容
	 * 
	 * @param type 搜索关键词
	 */
	final void sreachData(String type) {
		if (this.sreachTypeListAdapter != null) {
			this.sreachTypeListAdapter.setValue(type);
		}
		// For a blank key no query runs and the default panel comes back; SourceDateList and the
		// adapter keep the previous results.
		if (CommonUtils.isBlank(type)) {
			controlDefaulView(true);
		} else {
			controlDefaulView(false);
			this.setLoading();
			// Only the contact label triggers a query; with any other type, or null, the loading
			// text stays shown and nothing is posted.
			if ("联系人".equals(this.type)) {
				this.searchPartner(type);
			}
		}
	}

	public void setSearchType(String type) {
		// The first call only stores the type, so it can be made before the dialog is created.
		// Later calls also refresh the label and adapter and rerun the search with the current
		// filter, which needs the views bound in onCreate.
		if (this.type == null) {
			this.type = type;
		} else {
			this.type = type;
			showType();
			if (adapter != null) {
				adapter.setSearchType(this.type);
			}
			this.sreachData(this.filter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// me lets the anonymous click listener hide this dialog.
		me = this;
		this.setContentView(R.layout.wiget_searchpartneractivity);
		// The order matters: prepareControls binds the views that initControls and its listeners
		// use.
		prepareControls();
		initDefaul();
		initControls();
	}

	public PartnerSearchDialog(Context context, Activity ac, AppContext ctx) {
		super(context, R.style.search_dialog);
		this.mActivity = ac;
		this.context = context;
		this.appContext = ctx;
	}

	public PartnerSearchDialog(Context context, Activity ac, AppContext ctx, int theme) {
		super(context, theme);
		this.mActivity = ac;
		this.context = context;
		this.appContext = ctx;
	}

	@Override
	public void show() {
		super.show();
		// The keyboard is requested again after a delay of 100 through ToastUtil.postDelayed, once
		// the dialog is shown; showSoftInput catches and logs any failure.
		ToastUtil.postDelayed(new Executable() {
			@Override
			public void exec() {
				showSoftInput();
			}
		}, 100);
	}
}
