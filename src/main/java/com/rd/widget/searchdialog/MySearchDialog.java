/*
 * Implements a search dialog: each change to the edit box stores the text in filter and calls
 * sreachData, which picks one search routine by the current type label (news, chat, contacts, law
 * libraries or wiki documents). Every routine writes its hits into the shared SourceDateList and
 * maxSize and then posts to searchHandler. The handler creates or refreshes the SearchAdapter,
 * wires its "more" click, builds the type-list adapter once and switches between the result and
 * no-result views. Background replies are dropped unless the keyword still equals filter and the
 * type still matches, so a reply for an older keystroke cannot replace a newer one. onCreate must
 * run before any search, because it binds the views and creates SourceDateList.
 */
package com.rd.widget.searchdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ullanxi.aide.R;

import com.norletor.core.ObjectCallback;
import com.norletor.core.docmeta.ChapterInfo;
import com.norletor.core.labour.Labour;
import com.norletor.core.labour.LabourListCallback;
import com.norletor.core.message.summary.ConversationSummary;
import com.norletor.core.news.NewsArticleSimple;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.ui.sns.articles.LabourOpen;
import com.norletor.util.Executable;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.IndexedList;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.MyListView;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Group;
import com.rd.widget.contactor.GroupMember;
import com.rd.widget.contactor.GroupMemberActivity;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.conversation.MessageSearchListActivity;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.sortlistview.ClearEditText;
import com.rd.yun2win.SearchBigDataActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MySearchDialog extends Dialog {
	/**
	 * Current category label, compared with the fixed Chinese labels throughout; setSearchType
	 * changes it and reruns the search.
	 */
	String type;
	private ClearEditText etMySearch;

	private ImageView tvCancelSearch;

	/**
	 * Latest text from the edit box; it is both the query and the staleness check every
	 * asynchronous reply compares its keyword against.
	 */
	String filter;
	Context context;

	MyListView lvSearchList;

	public SearchAdapter adapter;
	/**
	 * Shared raw result list: search routines clear and refill it, partly on executor threads, and
	 * searchHandler hands it to the adapter.
	 */
	List SourceDateList;
	/**
	 * Passed to the adapter with each update; routines set it to the page index returned by the
	 * server or reset it to -1.
	 */
	int maxSize = -1;
	/**
	 * Set from the server's total for paged news and wiki searches; moreClick treats
	 * SourceDateList.size() equal to this value as everything loaded.
	 */
	int max;// 结果总数
	Activity mActivity;
	AppContext appContext;
	private TextView sreach_status;

	MyListView sreach_type_mlv;

	/**
	 * Set in onCreate; passed to SreachTypeListAdapter and used by the cancel button to hide the
	 * dialog.
	 */
	MySearchDialog me;

	TextView currnt_type;

	private LinearLayout default_ll;
	private ScrollView seach_scrollview;

	LinearLayout result_ll;

	SreachTypeListAdapter sreachTypeListAdapter;

	/**
	 * Built lazily by initSearchTypeList and shared with SreachTypeListAdapter.
	 */
	List searchTypeList;

	/**
	 * Handler built with the no-argument constructor, so it runs on the looper of the thread that
	 * creates the dialog; the background searches post an empty message here so that all adapter
	 * and view work happens on that thread.
	 */
	Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (adapter == null) {
				adapter = new SearchAdapter(mActivity, SourceDateList, type,
						maxSize, filter);
				lvSearchList.setAdapter(adapter);
			} else {
				adapter.updateListView(SourceDateList, maxSize, filter);
			}
			if ("新闻".equals(type)) {
				// Count shown for news is the adapter count minus one, never below zero: 11
				// adapter rows give "共10条".
				String tempStr = "共"
						+ (adapter.getCount() > 0 ? adapter.getCount() - 1 : 0)
						+ "条与“" + filter + "”相关的新闻";
				String newStr = "";
				try {
					// The keyword is matched as plain text. If highlighting throws, the plain,
					// unhighlighted text is shown instead.
					newStr = tempStr.replace(filter, "<font color=\"red\">"
							+ filter + "</font>");
					currnt_type.setText(Html.fromHtml(newStr));
				} catch (Exception e1) {
					currnt_type.setText(Html.fromHtml(tempStr));
				}
			}
			// The listener is attached again on every message, so it always sees the current type.
			// Per the inline comments, type2 1 means update and type2 2 means refresh.
			adapter.setSearchAdaptrMoreClick(new SearchAdapter.SearchAdaptrMoreClick() {

				@Override
				public void moreClick(int type2, String str, int max, int size) {
					sreach_type_mlv.setVisibility(View.GONE);
					if ("新闻".equals(type)) {
						// When every result is already loaded, no request is made; the adapter is
						// only updated with its last flag set to false.
						if (SourceDateList.size() == MySearchDialog.this.max) {
							Toast.makeText(appContext, "没有更多新闻了！",
									Toast.LENGTH_SHORT).show();
							adapter.updateListView(SourceDateList, size, str,
									false);
						} else {
							if (type2 == 2) {
								// 刷新
								sreachNews(str, max, size);
							}
							String tempStr = "共"
									+ (adapter.getCount() > 0 ? adapter
											.getCount() - 1 : 0) + "条与“" + str
									+ "”相关的新闻";
							String newStr = "";
							try {
								newStr = tempStr.replace(str,
										"<font color=\"red\">" + str
												+ "</font>");
								currnt_type.setText(Html.fromHtml(newStr));
							} catch (Exception e1) {
								currnt_type.setText(Html.fromHtml(tempStr));
							}
							search_item_divider.setVisibility(View.GONE);
						}
					} else if ("交流".equals(type)) {

						adapter.updateListView(SourceDateList, maxSize, str,
								false);
						search_item_divider.setVisibility(View.GONE);
					} else if ("Wiki协作".equals(type)) {
						if (SourceDateList.size() == MySearchDialog.this.max) {
							Toast.makeText(appContext, "已全部加载完！",
									Toast.LENGTH_SHORT).show();
							adapter.updateListView(SourceDateList, maxSize, str,
									false);
						} else {
							if (type2 == 1) {
								// 更新
								searchDoc(0, 50, str, type);
							} else if (type2 == 2) {
								// 刷新
								searchDoc(0, max * 50 + 50, str, type);
							}
							search_item_divider.setVisibility(View.GONE);
						}
					}
				}

			});
			// The type list adapter is created only on the first result message; later type
			// changes reach it through setValue.
			if (sreachTypeListAdapter == null) {
				initSearchTypeList();
				sreachTypeListAdapter = new SreachTypeListAdapter(me,
						searchTypeList, type, filter);
				sreach_type_mlv.setAdapter(sreachTypeListAdapter);
			}
			result_ll.setVisibility(View.VISIBLE);
			// An empty list, including after searchErr, shows the no-result text instead of the
			// list.
			if (SourceDateList.size() > 0) {
				showResult();

			} else {
				setNothing();

			}
		}

	};
	View search_item_divider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// me must be set before the type list adapter is created in the handler and before the
		// cancel button is clicked.
		me = this;
		// 定义界面
		setContentView(R.layout.activity_sreach);
		// 获取控件句柄
		prepareControls();
		initDefaul();
		// 设置监视器
		initControls();
	}

	private void initControls() {
		// Created here, so no search may run before onCreate.
		SourceDateList = new ArrayList();
		tvCancelSearch.setOnClickListener(new cancelSearchOnClick(this));
		etMySearch.addTextChangedListener(new mySearchTextWatch(this));
		etMySearch.requestFocus();
		((InputMethodManager) appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
				etMySearch, 2);
		lvSearchList.setVisibility(View.GONE);
		sreach_type_mlv.setAdapter(adapter);
	}

	private void initDefaul() {// 初始化搜索项
		initSearchTypeList();
	}

	/**
	 * Idempotent: the list is built only once. The indices 0 to 4 and 6 are fixed per label.
	 */
	final void initSearchTypeList() {
		if (searchTypeList == null) {
			searchTypeList = new ArrayList();
			SearchType searchType = new SearchType();
			searchType.index = 1;
			searchType.type = "交流";
			searchTypeList.add(searchType);
			SearchType searchContactor = new SearchType();
			searchContactor.index = 2;
			searchContactor.type = "联系人";
			searchTypeList.add(searchContactor);
			SearchType searchWiki = new SearchType();
			searchWiki.index = 6;
			searchWiki.type = "Wiki协作";
			searchTypeList.add(searchWiki);
			// the server-side libraries: news, labour-law Q&A and laws (full results in SearchBigDataActivity)
			searchTypeList.add(getSearchType(SearchTypeEnum.news));
			String[] libraries = { "劳动法问答", "法条" };
			// The two libraries get indices 3 and 4, so list order (交流, 联系人, Wiki协作, 新闻, 劳动法问答,
			// 法条) differs from index order.
			for (int i = 0; i < libraries.length; i++) {
				SearchType library = new SearchType();
				library.index = 3 + i;
				library.type = libraries[i];
				searchTypeList.add(library);
			}
		}
	}

	/**
	 * Goes through initSearchTypeList so callers never see a null list.
	 */
	private List getSearchTypeList() {
		initSearchTypeList();
		return searchTypeList;
	}

	public void setSearchType(String type) {
		// The first call only records the type without searching; later calls refresh the label
		// and both adapters and rerun the search for the current filter.
		if (this.type == null) {
			this.type = type;
		} else {
			this.type = type;
			showType();
			if (sreachTypeListAdapter != null) {
				sreachTypeListAdapter.setValue(searchTypeList, type, filter);
			}
			if (adapter != null)
				adapter.setSearchType(type);
			sreachData(filter);
		}
	}

	final class mySearchTextWatch implements TextWatcher {
		MySearchDialog dialog;

		mySearchTextWatch(MySearchDialog dialog) {
			super();
			this.dialog = dialog;
		}

		/**
		 * Every keystroke starts a new search for the whole current text; earlier requests still
		 * run, but their replies fail the filter check.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				sreach_type_mlv.setVisibility(View.VISIBLE);
				search_item_divider.setVisibility(View.VISIBLE);
				String str = s.toString();
				filter = str;
				sreachData(str);
				if (adapter != null) {
					adapter.setIsClick();
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
		}

	}

	final class cancelSearchOnClick implements View.OnClickListener {
		MySearchDialog dialog = null;

		cancelSearchOnClick(MySearchDialog dialog) {
			super();
			this.dialog = dialog;
		}

		/**
		 * hide() keeps the dialog and its state, so a later show() returns to the last search.
		 */
		@Override
		public void onClick(View view) {
			dialog.hideSoftInput();
			dialog.me.hide();
		}

	}

	final class searchItemClick implements AdapterView.OnItemClickListener {
		private final MySearchDialog dialog;

		private searchItemClick(MySearchDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			try {
				// Any item that is not a SearchModel, or any failure while building an intent,
				// ends in the outer catch and is logged.
				SearchModel sm = (SearchModel) dialog.adapter.getItem(index);
				if ("联系人".equals(sm.getType())) {
					Intent intent = new Intent();
					intent.setClass(dialog.context, MessagesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chattype", "p2p");
					bundle.putString("othersidename", sm.getName());
					bundle.putString("othersideid", sm.getId());
					bundle.putString("id", "");
					intent.putExtras(bundle);
					dialog.context.startActivity(intent);
				} else if ("群成员".equals(sm.getType())) {
					Intent intent = new Intent();
					intent.setClass(dialog.context, MessagesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chattype", "qun");
					bundle.putString("qunname", sm.getName());
					bundle.putString("qunid", sm.getId());
					bundle.putString("id", "");
					intent.putExtras(bundle);
					dialog.context.startActivity(intent);
				} else if ("组成员".equals(sm.getType())) {
					Intent intent = new Intent();
					intent.setClass(dialog.context, GroupMemberActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", sm.getId());
					bundle.putString("name", sm.getName());
					intent.putExtras(bundle);
					dialog.context.startActivity(intent);
				} else if ("聊天记录".equals(sm.getType())) {
					// The test is true when ext2 is "1" or the empty string, which opens the chat
					// at the anchored message; other values open the message list for this
					// conversation and filter.
					if ("1".endsWith(sm.getExt2())) {
						// 跳转聊天界面
						Intent intent = new Intent();
						intent.setClass(dialog.context, MessagesActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("chattype", sm.getExt4());
						if ("p2p".equals(sm.getExt4())) {
							bundle.putString("othersidename", sm.getName());
							bundle.putString("othersideid", sm.getExt3());
						} else {
							bundle.putString("qunname", sm.getName());
							bundle.putString("qunid", sm.getExt3());
						}
						bundle.putString("id", sm.getId());
						bundle.putString("archorid", sm.getExt1());
						intent.putExtras(bundle);
						dialog.context.startActivity(intent);
					} else {
						// 跳转
						Intent intent = new Intent();
						intent.setClass(dialog.context,
								MessageSearchListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("filter", dialog.filter);
						bundle.putString("conversationid", sm.getId());
						intent.putExtras(bundle);
						dialog.context.startActivity(intent);
					}
				} else if ("劳资问答".equals(sm.getType())) {
					// A row whose id equals its type label is the "see all" row and opens
					// SearchBigDataActivity for the full library; other rows carry a labour id.
					if ("劳资问答".equals(sm.getId())) {
						dialog.hideSoftInput();
						Intent intent = new Intent(dialog.mActivity,
								SearchBigDataActivity.class);
						intent.putExtra("seachString", dialog.filter);
						intent.putExtra("sreachType", "劳动法问答");
						dialog.mActivity.startActivity(intent);
					} else {
						Labour.searchLabours(sm.getId(),
								new LabourListCallback() {

									@Override
									public void exec(String keyword,
											List labours) {
										try {
											// Opens only the first match; an empty list throws and
											// is logged.
											Labour lab = (Labour) labours.get(0);
											LabourOpen.open(dialog.mActivity, lab);
										} catch (Exception e) {
											LogUtil.logException(e);
										}
									}
								});
					}
				} else if ("法条".equals(sm.getType())) {
					if ("法条".equals(sm.getId())) {
						dialog.hideSoftInput();
						Intent intent = new Intent(dialog.mActivity,
								SearchBigDataActivity.class);
						intent.putExtra("seachString", dialog.filter);
						intent.putExtra("sreachType", "法条");
						dialog.mActivity.startActivity(intent);

					} else {
						// Runs the named action with the row id as its argument.
						ActionRunner.runActionByName("actions.OpenSearchSnop",
								dialog.mActivity, sm.getId());
					}
				} else if ("新闻".equals(sm.getType())) {
					// 跳转新闻详情
					Intent intentDetial = new Intent();
					intentDetial.setClass(dialog.mActivity,
							NewsArticleActivity.class);
					intentDetial.putExtra("id", sm.getId());
					dialog.mActivity.startActivity(intentDetial);
				} else if ("新闻".equals(sm.getId())) {// 查询新闻
					dialog.hideSoftInput();
					Intent intent = new Intent(dialog.mActivity,
							SearchBigDataActivity.class);
					intent.putExtra("seachString", dialog.filter);
					intent.putExtra("sreachType", "新闻");
					dialog.mActivity.startActivity(intent);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

	}

	/**
	 * Uses the edit box's window token, so it only works while the dialog's window is attached;
	 * failures are logged.
	 */
	final void hideSoftInput() {
		try {
			InputMethodManager imm = ((InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(etMySearch.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	final void showSoftInput() {
		try {
			InputMethodManager imm = ((InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			// Focus is requested only when the box is empty, so existing text and cursor position
			// are not disturbed.
			if (etMySearch.getText().length() == 0) {
				etMySearch.requestFocus();
			}
			imm.showSoftInput(etMySearch, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	private void prepareControls() {
		default_ll = (LinearLayout) findViewById(R.id.default_ll);
		seach_scrollview = (ScrollView) findViewById(R.id.seach_scrollview);
		tvCancelSearch = (ImageView) findViewById(R.id.tvCancelSearch);
		result_ll = (LinearLayout) findViewById(R.id.result_ll);
		lvSearchList = (MyListView) findViewById(R.id.lv_sreach_list);
		sreach_type_mlv = (MyListView) findViewById(R.id.sreach_type_mlv);
		etMySearch = (ClearEditText) findViewById(R.id.etMySearch);
		etMySearch.setHint("请输入关键词");
		currnt_type = (TextView) findViewById(R.id.currnt_type);
		// Shows a type that was set before the views existed.
		showType();
		sreach_status = (TextView) findViewById(R.id.sreach_status);
		search_item_divider = findViewById(R.id.search_item_divider);
	}

	private void showType() {
		// Both may be null: setSearchType can run before onCreate, and the type is null until it
		// is set.
		if (currnt_type != null && type != null) {
			currnt_type.setText(type);
		}
	}

	/**
	 * 查询数据类别
	 * 
	 * @param str
	 */
	final void sreachData(String str) {
		if (sreachTypeListAdapter != null) {
			sreachTypeListAdapter.setValue(str);
		}
		// Blank text shows the default view and starts no search. Otherwise the loading text stays
		// until a handler message arrives; a type that matches no branch, such as null, starts no
		// search and leaves that text showing.
		if (CommonUtils.isBlank(str)) {
			controlDefaulView(true);
		} else {
			controlDefaulView(false);
			setLoading();

			if ("新闻".equals(type)) {
				sreachNews(str);
			} else if ("交流".equals(type)) {
				searchChat(str);
			} else if ("联系人".equals(type)) {
				searchContactor(str);
			} else if ("劳动法问答".equals(type) || "法条".equals(type)
					|| "合同".equals(type)) {
				searchCount(str, type);
			} else if ("Wiki协作".equals(type)) {
				searchDoc(str, type);
			}
		}
	}

	/**
	 * true shows the default panel and hides the result scroll view; false does the reverse.
	 */
	private void controlDefaulView(boolean status) {
		if (status) {
			default_ll.setVisibility(View.VISIBLE);
			seach_scrollview.setVisibility(View.GONE);
		} else {
			default_ll.setVisibility(View.GONE);
			seach_scrollview.setVisibility(View.VISIBLE);
		}
	}

	final void showResult() {
		lvSearchList.setVisibility(View.VISIBLE);
		sreach_status.setVisibility(View.GONE);
	}

	final void setNothing() {
		lvSearchList.setVisibility(View.GONE);
		sreach_status.setVisibility(View.VISIBLE);
		sreach_status.setText("很抱歉，无结果...");
	}

	/**
	 * Stays visible until searchHandler calls showResult or setNothing.
	 */
	private void setLoading() {
		lvSearchList.setVisibility(View.GONE);
		sreach_status.setVisibility(View.VISIBLE);
		sreach_status.setText("查询中...");
	}

	/**
	 * The context starts activities from rows, the activity provides system services and starts
	 * the full-search screen, and the AppContext serves database queries and toasts.
	 */
	public MySearchDialog(Context context, Activity activity, AppContext app) {
		super(context, cn.ullanxi.aide.R.style.dialog);
		mActivity = activity;
		this.context = context;
		appContext = app;
	}

	public MySearchDialog(Context context, Activity activity, AppContext app,
			int theme) {
		super(context, theme);
		mActivity = activity;
		this.context = context;
		appContext = app;
	}

	/**
	 * 按名称搜索组，并列出匹配的组成员
	 * 
	 * @param keyword
	 */
	private void insertGroupMember(String keyword) {
		// Groups found by name start with empty content. Each matching member whose group is not
		// yet known pulls that group in only if the group's user id equals the logged-in upper
		// uid. Members of known groups are joined into the content: members A and B of group g1
		// give "包含：A,B". Each group is appended as a 组成员 model in section 2.
		List<GroupMember> members = GroupMember.queryByName(appContext, keyword);
		List<Group> groups = Group.queryByName(appContext, keyword);
		if (groups == null) {
			groups = new ArrayList<Group>();
		}
		// 组id -> 匹配的成员名称
		HashMap memberNames = new HashMap();
		for (Group group : groups) {
			memberNames.put(group.getId(), "");
		}
		for (GroupMember member : members) {
			if (!memberNames.containsKey(member.getGroupid())) {
				Group group = Group.query(appContext, member.getGroupid());
				if (group != null
						&& group.getUserId().equals(
								AppContextAttachForStart.getInstance()
										.getLoginUpperUid())) {
					groups.add(group);
					memberNames.put(member.getGroupid(), "");
				}
			}
			if (memberNames.containsKey(member.getGroupid())) {
				if ("".equals(memberNames.get(member.getGroupid()))) {
					memberNames.put(member.getGroupid(),
							"包含：" + member.getName());
				} else {
					memberNames.put(member.getGroupid(),
							(String) memberNames.get(member.getGroupid()) + ","
									+ member.getName());
				}
			}
		}
		for (Group group : groups) {
			SearchModel model = new SearchModel();
			model.setId(group.getId());
			model.setName(group.getName());
			model.setContent((String) memberNames.get(group.getId()));
			model.setType("组成员");
			model.setSection(2);
			SourceDateList.add(model);
		}
	}

	/**
	 * 搜索聊天记录
	 * 
	 * @param keyword
	 */
	private void searchChat(final String keyword) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the executor thread. Only summaries without multiple messages get
					// the keyword wrapped in a red font tag.
					IndexedList msis = ApiClient.SearchConversations(keyword);
					if (keyword.equals(filter) && "交流".equals(type)) {
						Iterator<ConversationSummary> iter = msis.getList()
								.iterator();
						while (iter.hasNext()) {
							ConversationSummary cs = iter.next();
							if (!cs.hasMultipleMessages()) {
								try {
									String replaceStr = "<font color=\"red\">"
											+ filter + "</font>";
									cs.messageContent = cs.messageContent
											.replace(filter, replaceStr);
									cs.objectDescription = cs.objectDescription
											.replace(filter, replaceStr);
									cs.objectTitle = cs.objectTitle
											.replace(filter, replaceStr);
								} catch (Exception e) {
									// If a field is null, replace throws; fields already
									// highlighted keep the tag and the rest stay as they were.
									cs.messageContent = cs.messageContent;
									cs.objectDescription = cs.objectDescription;
									cs.objectTitle = cs.objectTitle;
								}
							}
						}
						// Cleared only after the staleness check, so a stale reply leaves the
						// current results alone.
						SourceDateList.clear();
						if (msis == null || msis.getList() == null
								|| msis.getList().size() == 0) {
							searchHandler.sendEmptyMessage(0);
						} else {
							SourceDateList.addAll(msis.getList());
							maxSize = msis.getIndex();
							searchHandler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					if (keyword.equals(filter) && "交流".equals(type)) {
						searchErr(e);
					}
				}

			}
		});
	}

	/**
	 * 按类别查询数据
	 * 
	 * @param keyword
	 * @param category
	 */
	private void searchCount(final String keyword, final String category) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Requests 4 items for the category; the returned index becomes maxSize for
					// the adapter.
					IndexedList page = ApiClient.searchCount(appContext,
							category, keyword, 4 /* size */);
					if (keyword.equals(filter) && category.equals(type)) {
						SourceDateList.clear();
						SourceDateList.addAll(page.getList());
						maxSize = page.getIndex();
						searchHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					if (keyword.equals(filter) && category.equals(type)) {
						searchErr(e);
					}
				}

			}
		});
	}

	/**
	 * 搜索联系人
	 * 
	 * @param keyword
	 */
	private void searchContactor(String keyword) {
		// Runs synchronously on the calling thread, unlike the other searches, and posts to the
		// handler when done.
		try {
			// 从联系人数据库中获取联系人信息
			SourceDateList.clear();
			List<Contactor> contactors = null;
			try {
				contactors = Contactor.queryByName(appContext, keyword);
				SourceDateList.addAll(contactors);
			} catch (SQLException e1) {
				LogUtil.logException(e1);
			}
			// 从群聊成员里面获取群聊信息
			try {
				List<Qun> furs = Qun.queryByName(appContext, keyword);// 获取群聊信息列表
				List<Qun> flqs = Qun.queryNoName(appContext, keyword);
				List<QunMember> fums = QunMember
						.queryByName(appContext, keyword);
				// Each matching qun member is attached to the first named qun with its id. If none
				// matches, the member is attached to a qun from the second query, and that qun
				// joins the results. Example: a member of unnamed qun q7 adds q7 with that member.
				for (QunMember qm : fums) {
					boolean flagExistQation = false;
					for (Qun qun : furs) {
						if (qm.getQunid().equals(qun.getId())) {
							flagExistQation = true;
							qun.getQunMembers().add(qm);
							break;
						}
					}
					// 当前已添加的群聊中不存在匹配联系人，所以从未添加的群里面查找
					if (!flagExistQation) {
						for (Qun qun : flqs) {
							if (qm.getQunid().equals(qun.getId())) {
								qun.getQunMembers().add(qm);
								furs.add(qun);
								break;
							}
						}
					}
				}
				SourceDateList.addAll(furs);
			} catch (SQLException e) {
				LogUtil.logException(e);
			}

			// Contacts are not paged, so maxSize is reset to -1.
			maxSize = -1;
			searchHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			MessageUtils.showToast(appContext, "查询失败！");
		}
	}

	/**
	 * 异常处理处理
	 * 
	 * @param err
	 */
	final void searchErr(Exception err) {
		// Clears results and posts to the handler, which then shows the no-result text.
		LogUtil.logException(err);
		SourceDateList.clear();
		maxSize = -1;
		searchHandler.sendEmptyMessage(0);
	}

	/**
	 * 查询新闻数据
	 * 
	 * @param keyword
	 */
	private void sreachNews(final String keyword) {
		// First page: 50 news items from offset 0. An empty page shows a toast and the no-result
		// text, and updates the adapter directly, without posting to the handler.
		NewsArticleSimple.searchNews(keyword, 0, 50, new ObjectCallback() {
			public void back(IndexedList nextnews) {
				if (keyword.equals(filter) && "新闻".equals(type)) {
					int maxsize = nextnews.getIndex();
					// size counts the items on this page, not the server total.
					int size = nextnews.getList().size();
					LogUtil.logError("size : " + size);
					SourceDateList.clear();
					if (size == 0) {
						Toast.makeText(appContext, "没有更多新闻了！",
								Toast.LENGTH_SHORT).show();
						// This path touches the adapter directly, so it needs an adapter from an
						// earlier result.
						adapter.updateListView(SourceDateList, size, keyword,
								false);
						setNothing();
					} else {
						// 下一页
						SourceDateList.addAll(nextnews.getList());
						maxSize = -1;
						searchHandler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void back(Object o) {
				back((IndexedList) o);
			}

			@Override
			public void err(String msg) {
				if (keyword.equals(filter) && "新闻".equals(type)) {
					LogUtil.logError("err : " + msg);
					searchErr(new Exception(msg));
				}
			}
		});
	}

	/**
	 * 查询新闻数据
	 * 
	 * @param keyword
	 * @param max
	 * @param size
	 */
	final void sreachNews(final String keyword, final int max, int size) {
		NewsArticleSimple.searchNews(keyword, max, size,
				new ObjectCallback() {
					public void back(IndexedList nextnews) {
						if (keyword.equals(filter) && "新闻".equals(type)) {
							int maxsize = nextnews.getIndex();
							// Stores the server total in the field max, which moreClick compares
							// against the list size.
							MySearchDialog.this.max = maxsize;
							int size = nextnews.getList().size();
							LogUtil.logError("size : " + size);
							// Copies the old items first so the new page is appended after them:
							// 50 loaded plus a page of 20 gives 70.
							ArrayList list = new ArrayList();
							list.addAll(SourceDateList);
							if (size == 0) {
								Toast.makeText(appContext, "没有更多新闻了！",
										Toast.LENGTH_SHORT).show();
								adapter.updateListView(SourceDateList, size,
										keyword, false);
							} else {
								// 下一页
								SourceDateList.clear();
								SourceDateList.addAll(list);
								SourceDateList.addAll(nextnews.getList());
								maxSize = -1;
								searchHandler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void back(Object o) {
						back((IndexedList) o);
					}

					@Override
					public void err(String msg) {
						if (keyword.equals(filter) && "新闻".equals(type)) {
							LogUtil.logError("err : " + msg);
							searchErr(new Exception(msg));
						}
					}
				});
	}

	/**
	 * 搜索群文档
	 * 
	 * @param max
	 * @param size
	 * @param keyword
	 * @param category
	 */
	final void searchDoc(final int max, final int size, final String keyword,
			final String category) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<Qun> qfas = Qun.query(appContext);
					String qids = "";
					// Joins every local qun id with a trailing ";": ids a and b give "a;b;".
					for (Qun qfa : qfas) {
						qids += qfa.getId() + ";";
					}

					JsonNode msis = ApiClient.QunDoc_SearchQunDocsByKeyword(
							keyword, qids, max, size);
					if (keyword.equals(filter) && category.equals(type)) {
						LogUtil.logError("QunDoc_SearchQunDocsByKeyword : "
								+ msis);
						MySearchDialog.this.max = msis
								.b("Max");
						List<ChapterInfo> chapterInfos = new ArrayList<ChapterInfo>();
						List<JsonNode> cfs = msis.d("list");
						for (JsonNode json : cfs) {
							ChapterInfo cif = ChapterInfo.parse(json);
							// Entries ChapterInfo.parse cannot read are skipped, so the page may
							// hold fewer items than the server returned.
							if (cif != null) {
								chapterInfos.add(cif);
							}
						}
						IndexedList page = new IndexedList(
								chapterInfos, MySearchDialog.this.max);
						SourceDateList.clear();
						SourceDateList.addAll(page.getList());
						maxSize = page.getIndex();
						searchHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					if (keyword.equals(filter) && category.equals(type)) {
						searchErr(e);
					}
				}

			}
		});
	}

	/**
	 * 搜索群文档
	 * 
	 * @param keyword
	 * @param category
	 */
	private void searchDoc(final String keyword, final String category) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<Qun> qfas = Qun.query(appContext);
					String qids = "";
					for (Qun qfa : qfas) {
						qids += qfa.getId() + ";";
					}

					JsonNode msis = ApiClient.QunDoc_SearchQunDocsByKeyword(
							keyword, qids, 0, 4);
					if (keyword.equals(filter) && category.equals(type)) {
						LogUtil.logError("QunDoc_SearchQunDocsByKeyword : "
								+ msis);
						MySearchDialog.this.max = msis
								.b("Max");
						List<ChapterInfo> chapterInfos = new ArrayList<ChapterInfo>();
						List<JsonNode> cfs = msis.d("list");
						for (JsonNode json : cfs) {
							ChapterInfo cif = ChapterInfo.parse(json);
							if (cif != null) {
								chapterInfos.add(cif);
							}
						}
						IndexedList page = new IndexedList(
								chapterInfos, MySearchDialog.this.max);
						SourceDateList.clear();
						SourceDateList.addAll(page.getList());
						maxSize = page.getIndex();
						searchHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					if (keyword.equals(filter) && category.equals(type)) {
						searchErr(e);
					}
				}

			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Shows the keyboard 100 ms after the dialog opens.
		ToastUtil.postDelayed(new Executable() {
			@Override
			public void exec() {
				showSoftInput();
			}
		}, 100);
	}

	/**
	 * Covers all three enum values with fixed indices 0, 1 and 2; a null argument returns null.
	 */
	public static SearchType getSearchType(SearchTypeEnum sType) {
		SearchType searchType = null;
		if (SearchTypeEnum.news == sType) {
			searchType = new SearchType();
			searchType.index = 0;
			searchType.type = "新闻";
		} else if (SearchTypeEnum.conversation == sType) {
			searchType = new SearchType();
			searchType.index = 1;
			searchType.type = "交流";
		} else if (SearchTypeEnum.contactor == sType) {
			searchType = new SearchType();
			searchType.index = 2;
			searchType.type = "联系人";
		}
		return searchType;
	}

	/**
	 * Pairs a type label, matched by string everywhere in the dialog, with a fixed index.
	 */
	public static class SearchType {

		public int index;

		public String type;

	}

	/**
	 * Only the three types getSearchType can build.
	 */
	public enum SearchTypeEnum {
		news, // 新闻
		conversation,// 交流
		contactor,// 联系人
	}

}
