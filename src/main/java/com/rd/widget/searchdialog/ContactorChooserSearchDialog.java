/*
 * Search dialog for choosing contacts: every non-blank change to the search box shows a loading
 * message and runs searchData at once. searchData looks up org members and then group members by
 * name, joins them into one SortModel list with each uid kept once, and sets the status text. It
 * then posts to searchHandler, which puts a new adapter on the list for the current results and
 * filter. onCreate must look up the views (prepareControls) before listeners are attached to them
 * (initControls). show() asks for the keyboard again after a short delay.
 */
package com.rd.widget.searchdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norletor.util.Executable;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.MyListView;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.sortlistview.ClearEditText;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 根据姓名查询数据并将结果以列表形式显示出来
 */
public class ContactorChooserSearchDialog extends Dialog 
{
	private ClearEditText etMySearch;
	private TextView sreach_status;
	private ScrollView seach_scrollview;
	private ImageView tvCancelSearch;
	MyListView lvSearchList;
	String filter;
	/**
	 * One list is reused for every search and cleared at its start. The adapter keeps its own copy
	 * of the items.
	 */
	public List SourceDateList;
	private Context context;
	private AppContext appContext;
	
	public ContactorChooserSearchAdapter adapter;
	/**
	 * Builds the adapter on the Handler's looper after searchData returns. A new adapter is made
	 * each time, so earlier row state is dropped.
	 */
	private Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			adapter = new ContactorChooserSearchAdapter(mActivity,SourceDateList,filter);
			lvSearchList.setAdapter(adapter);
		}
	};
	/**
	 * Set in onCreate. The cancel button uses it to hide this dialog.
	 */
	ContactorChooserSearchDialog me;
	Activity mActivity;
	
	/**
	 * Uses search_dialog_style. The other constructor takes the theme as an argument.
	 */
	public ContactorChooserSearchDialog(Context con,Activity mActivity,AppContext appContext) {
		super(con,R.style.search_dialog_style);
		this.mActivity = mActivity;
		this.context = con;
		this.appContext = appContext;
	}
	
	public ContactorChooserSearchDialog(Context con,Activity mActivity,AppContext appContext,int style) {
		super(con,style);
		this.mActivity = mActivity;
		this.context = con;
		this.appContext = appContext;
	}

	/**
	 * Any failure, such as being called before onCreate has set etMySearch, is only logged.
	 */
	final void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(etMySearch.getWindowToken(), 0);
		}catch(Exception e) {
			LogUtil.logException(e);
		}
	}
	
	private void initControls() {
		SourceDateList = new ArrayList();
		
		tvCancelSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hideSoftInput();
				// hide() keeps the dialog and its views, so a later show() brings back the last
				// query and results.
				me.hide();
			}
		});
		
		// 根据输入框输入值的改变来过滤搜索
		etMySearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					filter = s.toString();
					// Blank text starts no search, so the last results or status text stay on
					// screen.
					if(!CommonUtils.isBlank(filter)) {
						setLoading();
						searchData(filter);
					}
				}catch(Exception e) {
					LogUtil.logException(e);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Focus and the keyboard are requested once when the dialog is created, and show()
		// requests the keyboard again.
		etMySearch.requestFocus();
		InputMethodManager imm = (InputMethodManager) appContext
				.getSystemService("input_method");
		imm.showSoftInput(etMySearch, InputMethodManager.SHOW_FORCED);
		// The list stays hidden until a search finds something.
		lvSearchList.setVisibility(View.GONE);
	}
	
	private void prepareControls() {
		seach_scrollview = (ScrollView) findViewById(R.id.reception_contact_scrollView);
		tvCancelSearch = (ImageView) findViewById(R.id.tv_cansel_search);
		lvSearchList = (MyListView) findViewById(R.id.lv_my_list);
		etMySearch = (ClearEditText) findViewById(R.id.et_search_reception);
		etMySearch.setHint("请输入关键词");
		sreach_status = (TextView)findViewById(R.id.reception_sreach_status);
	}
	
	/**
	 * Runs the queries on the calling thread. A uid in both sources is listed once, under its
	 * Contactor name: org member u1 plus group members u1 and u2 give [u1 (Contactor), u2].
	 */
	final void searchData(String filter) {
		try {
			SourceDateList.clear();
			//本地查询
			try {
				// Seen uids are kept in a set, so only an exact uid match counts as seen.
				Set<String> splitLabel = new HashSet<String>();
				//查询组织成员
				List<Contactor> contactors = Contactor.queryByName(appContext,filter);
				for(Contactor c : contactors) {
					if(splitLabel.contains(c.getUid())) {
						continue;
					}else {
						splitLabel.add(c.getUid());
					}
					SortModel sortModel = new SortModel();
					sortModel.setId(c.getUid());
					//只显示个人姓名
					sortModel.setName(c.getName());
					// Every result starts unticked. The adapter also checks the shared persons and
					// group member lists when it shows a tick.
					sortModel.setSelectedStatus("false");
					this.SourceDateList.add(sortModel);
				}
				//查询群组成员
				List<QunMember> qunMembers = QunMember.queryByName(appContext,filter);
				for(QunMember c : qunMembers) {
					if(splitLabel.contains(c.getUid())) {
						continue;
					}else {
						splitLabel.add(c.getUid());
					}
					SortModel sortModel = new SortModel();
					sortModel.setId(c.getUid());
					//只显示个人姓名
					sortModel.setName(c.getName());
					sortModel.setSelectedStatus("false");
					this.SourceDateList.add(sortModel);
				}
				// The list is shown only if something was found; otherwise the "no result" status
				// replaces it.
				if(SourceDateList.size()>0) {
					sreach_status.setVisibility(View.GONE);
					lvSearchList.setVisibility(View.VISIBLE);
				}else {
					setNothing();
				}
			}catch(Exception e) {
				LogUtil.logException(e);
			}
			// Posted even after a query failure or with no results, so the adapter always matches
			// the current list.
			searchHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			// Only failures outside the inner catch, such as clear() on a null list, show the
			// toast.
			MessageUtils.showToast(appContext, "查询失败！");
		}
	}
	
	final void setLoading() {
		lvSearchList.setVisibility(View.GONE);
		sreach_status.setVisibility(View.VISIBLE);
		sreach_status.setText("查询中...");
	}
	
	private void setNothing() {
		lvSearchList.setVisibility(View.GONE);
		this.sreach_status.setVisibility(View.VISIBLE);
		this.sreach_status.setText("很抱歉，无结果...");
	}
	
	/**
	 * Focus is requested only when the box is empty, so a box that already holds text is not
	 * refocused.
	 */
	final void showSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(etMySearch.getText().length()==0) {
				etMySearch.requestFocus();
			}
			imm.showSoftInput(etMySearch, InputMethodManager.SHOW_FORCED);
		}catch(Exception e) {
			LogUtil.logException(e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
        // The layout must be set before prepareControls looks up views, and those views must exist
        // before initControls uses them.
        setContentView(R.layout.qcontactchooser_search_dialog_layout);
        prepareControls();
        initControls();
	}
	
	@Override
	public void show() {
		super.show();
		// The keyboard request runs 100 ms after the dialog is shown, not at once inside show().
		ToastUtil.postDelayed(new Executable() {
			public void exec() {
				showSoftInput();
			}
		}, 100);
	}
}
