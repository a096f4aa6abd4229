package com.rd.widget.contactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.sortlistview.CharacterParser;
import com.rd.widget.sortlistview.PinyinComparator;
import com.rd.widget.sortlistview.SideBar;
import com.rd.widget.sortlistview.SortModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contacts tab (联系人): an A-Z list of the logged-in user's contacts under four fixed rows (groups,
 * my groups, my cards, new contact), with a side letter bar. A long press starts selection mode and
 * shows the deal bar (delete, put into a group); the listeners and workers it uses are the classes
 * of this package that hold a ContactorView.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ContactorView {

	/**
	 * How the view is used; the name travels as the "viewmode" extra.
	 */
	public enum ViewMode {
		NORMAL, SELECTOR, SELECTOR_NOGROUP, SELECTOR_SINGLE
	}

	/** Ids of the fixed rows above the contacts; they never collide with a user id. */
	public static final String GROUPS_ITEM_ID = "CONTACTOR_GROUPS_ITEM";
	public static final String MY_GROUPS_ITEM_ID = "CONTACTOR_MY_GROUPS_ITEM";
	public static final String MY_CARD_ITEM_ID = "CONTACTOR_MY_CARD_ITEM";
	public static final String NEW_CONTACTOR_ITEM_ID = "CONTACTOR_NEW_CONTACTOR_ITEM";

	/** Deal bar shown in selection mode; MainActivity and LockActivity hide it on back. */
	public static LinearLayout ll_contactor_deal;

	AppContext _context;
	Activity _parentActivity;
	Fragment _fragment;

	/** "NORMAL" or "SELECTOR" (selection mode). */
	public String type = "NORMAL";
	ViewMode viewMode = ViewMode.NORMAL;
	String selectedIds = "";
	String tabs = "";
	String filter = "";

	ListView contactortList;
	ContactorAdapter adapter;
	List SourceDataList = new ArrayList();
	int listposition = 0;

	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private ProgressDialog progressDialog;

	/** Label (group) dialog state: group names, which are checked, the chosen name. */
	String[] labelstrings = new String[0];
	boolean[] selected = new boolean[0];
	String labelname;
	boolean multichoicebool = false;
	private String labelDialogMode = "";

	Handler saveLabelHandler;
	Handler getGroupMembersHandler;
	Handler deleteHandler;

	/**
	 * Builds the view into the tab's layout. selectedIds are ids (joined by ",") shown as selected
	 * in a selector mode; filter "account" leaves out contacts without an account; tabs is kept for
	 * the caller.
	 */
	public void init(Fragment fragment, View view, ViewMode mode, String selectedIds, String tabs, String filter) {
		this._fragment = fragment;
		this._parentActivity = fragment.getActivity();
		this._context = (AppContext) _parentActivity.getApplication();
		this.viewMode = mode == null ? ViewMode.NORMAL : mode;
		this.type = ViewMode.NORMAL.equals(this.viewMode) ? "NORMAL" : "SELECTOR";
		this.selectedIds = selectedIds == null ? "" : selectedIds;
		this.tabs = tabs == null ? "" : tabs;
		this.filter = filter == null ? "" : filter;
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		contactortList = (ListView) view.findViewById(R.id.lv_contactor);
		sideBar = (SideBar) view.findViewById(R.id.sidebar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		ll_contactor_deal = (LinearLayout) view.findViewById(R.id.ll_contactor_deal);
		ll_contactor_deal.setVisibility(View.GONE);
		view.findViewById(R.id.tv_contactor_delete).setOnClickListener(new DeleteClickListener(this));
		view.findViewById(R.id.tv_contactor_label).setOnClickListener(new LabelClickListener(this));

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new LetterTouchListener(this));

		// The header takes list position 0, so the click listener reads adapter item position - 1.
		View headerview = LayoutInflater.from(_context).inflate(R.layout.listview_contactor_item_header, null);
		headerview.setOnClickListener(new OpenQunClickListener(this));
		contactortList.addHeaderView(headerview);
		contactortList.setOnItemClickListener(new ContactorItemClickListener(this));
		contactortList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				int temp = position - 1;
				if (temp < 0 || adapter == null || temp >= adapter.getCount()) {
					return false;
				}
				SortModel sortModel = (SortModel) adapter.getItem(temp);
				if (isFixedRow(sortModel.getId())) {
					return true;
				}
				if ("NORMAL".equals(type)) {
					ll_contactor_deal.setVisibility(View.VISIBLE);
					type = "SELECTOR";
					listposition = position - 3;
					sortModel.setSelectedStatus("selector");
					AppContextAttach.getInstance().getSortModels().clear();
					AppContextAttach.getInstance().getSortModels().add(sortModel);
					adapter.update(SourceDataList, type);
				}
				return true;
			}
		});
		contactortList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					listposition = contactortList.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		loadContactors();
	}

	static boolean isFixedRow(String id) {
		return GROUPS_ITEM_ID.equals(id) || MY_GROUPS_ITEM_ID.equals(id) || MY_CARD_ITEM_ID.equals(id)
				|| NEW_CONTACTOR_ITEM_ID.equals(id);
	}

	private SortModel fixedRow(String id, String name) {
		SortModel item = new SortModel();
		item.setId(id);
		item.setName(name);
		item.setSortLetters("");
		item.setLabel("");
		item.setSelectedStatus("normal");
		return item;
	}

	/**
	 * Reloads the contacts from the local table off the UI thread and shows them in the current
	 * mode; the login user is left out. Selected ids stay marked while selecting.
	 */
	public void loadContactors() {
		if (contactortList == null || _context == null) {
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SourceDataList = (List) msg.obj;
				if (adapter == null) {
					adapter = new ContactorAdapter(_context, SourceDataList, type);
					contactortList.setAdapter(adapter);
				} else {
					adapter.update(SourceDataList, type);
				}
				if (!"NORMAL".equals(type) && ll_contactor_deal != null) {
					ll_contactor_deal.setVisibility(View.VISIBLE);
				} else if (ll_contactor_deal != null) {
					ll_contactor_deal.setVisibility(View.GONE);
				}
				if (listposition > 0 && listposition < SourceDataList.size()) {
					contactortList.setSelection(listposition);
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List dataList = new ArrayList();
				try {
					String selectedNow = selectedIds;
					for (SortModel m : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
						selectedNow += m.getId() + ",";
					}
					List<Contactor> arr = "account".equals(filter) ? Contactor.queryNormal(_context)
							: Contactor.query(_context);
					String me = LoginUtil.getLoginUid2().toUpperCase();
					List contacts = new ArrayList();
					if (arr != null) {
						for (Contactor contactor : arr) {
							if (contactor.getUid() == null || me.equals(contactor.getUid().toUpperCase())) {
								continue;
							}
							SortModel item = new SortModel();
							item.setId(contactor.getUid());
							item.setName(contactor.getName());
							item.setPinYin(contactor.getPinyin());
							item.setLabel(GroupMember.getLabelByUid(_context, contactor.getUid()));
							item.setStatus(contactor.getStatus());
							item.setSource(contactor.getSource());
							item.setPhone(contactor.getPhone());
							item.setSex(contactor.getSex());
							item.setCompany(contactor.getCompanyName());
							item.setType("contactor");
							item.setSortLetters(sortLetters(contactor.getPinyin(), contactor.getName()));
							if (!"NORMAL".equals(type) && ("," + selectedNow).contains("," + contactor.getUid() + ",")) {
								item.setSelectedStatus("selector");
							} else {
								item.setSelectedStatus("normal");
							}
							contacts.add(item);
						}
					}
					Collections.sort(contacts, pinyinComparator);
					if (ViewMode.NORMAL.equals(viewMode)) {
						dataList.add(fixedRow(GROUPS_ITEM_ID, "群组"));
						dataList.add(fixedRow(MY_GROUPS_ITEM_ID, "我的分组"));
						dataList.add(fixedRow(MY_CARD_ITEM_ID, "我的名片"));
						dataList.add(fixedRow(NEW_CONTACTOR_ITEM_ID, "新的联系人"));
					}
					dataList.addAll(contacts);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				Message msg = Message.obtain();
				msg.obj = dataList;
				handler.sendMessage(msg);
			}
		});
	}

	/** First letter A-Z of the pinyin (or of the name's spelling), else "#". */
	private String sortLetters(String pinyin, String name) {
		try {
			String str = CommonUtils.isBlank(pinyin) ? name : pinyin;
			if (CommonUtils.isBlank(str)) {
				return "#";
			}
			String sortString = characterParser.getSelling(str).substring(0, 1).toUpperCase();
			return sortString.matches("[A-Z]") ? sortString : "#";
		} catch (Exception e) {
			return "#";
		}
	}

	/** Ids of the selected contacts, each followed by ";". */
	String getUserIds() {
		String ids = "";
		for (SortModel item : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
			ids = ids + item.getId() + ";";
		}
		return ids;
	}

	/** Ids of the groups checked in the label dialog, each followed by ";". */
	String getGroupIds() {
		String ids = "";
		for (int i = 0; i < selected.length && i < labelstrings.length; i++) {
			if (selected[i]) {
				try {
					Group group = Group.queryByGroupName(_context, labelstrings[i]);
					if (group != null) {
						ids = ids + group.getId() + ";";
					}
				} catch (SQLException e) {
					LogUtil.logException(e);
				}
			}
		}
		return ids;
	}

	/**
	 * Deletes the selected contacts on the server, then locally, and leaves selection mode.
	 */
	void delete() {
		deleteHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (msg.arg1 == 1) {
						for (SortModel sortModel : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
							Contactor.delete(_context, sortModel.getId());
						}
						AppContextAttach.getInstance().getSortModels().clear();
						ll_contactor_deal.setVisibility(View.GONE);
						type = "NORMAL";
						loadContactors();
						CoopDocCommandSender.getInstance().sendDeleteFriend();
						MessageUtils.showToast(_context, "删除成功");
					} else {
						MessageUtils.showToast(_context, (String) msg.obj);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		};
		progressDialog = ProgressDialog.show(_parentActivity, "", "正在删除,请稍后...", true);
		progressDialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new DeleteContactorsRunnable(this));
	}

	/**
	 * Group dialog for the selection: "multi" (one contact) checks the groups it is in and lets
	 * several be set; "single" (several contacts) picks the one group they are added to.
	 */
	void labelDialogChoiceShow(String mode) {
		labelDialogMode = mode;
		labelname = null;
		multichoicebool = false;
		List<Group> groups = null;
		try {
			groups = Group.query(_context);
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
		if (groups == null) {
			groups = new ArrayList<Group>();
		}
		labelstrings = new String[groups.size()];
		selected = new boolean[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			labelstrings[i] = groups.get(i).getName();
		}
		DealDialogListener dealListener = new DealDialogListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity).setTitle("选择分组");
		if ("multi".equals(mode)) {
			SortModel model = (SortModel) AppContextAttach.getInstance().getSortModels().get(0);
			List<GroupMember> memberships = null;
			try {
				memberships = GroupMember.queryAllByUid(_context, model.getId());
			} catch (SQLException e) {
				LogUtil.logException(e);
			}
			for (int i = 0; i < groups.size(); i++) {
				if (memberships != null) {
					for (GroupMember member : memberships) {
						if (groups.get(i).getId().equalsIgnoreCase(member.getGroupid())) {
							selected[i] = true;
						}
					}
				}
			}
			builder.setMultiChoiceItems(labelstrings, selected, new MultiChoiceListener(this));
		} else {
			builder.setSingleChoiceItems(labelstrings, -1, new SingleChoiceListener(this));
		}
		builder.setPositiveButton("确定", dealListener).setNeutralButton("新建分组", dealListener)
				.setNegativeButton("取消", dealListener).show();
	}

	/** Applies the group dialog choice to the selection. */
	void setLabel() {
		if ("multi".equals(labelDialogMode)) {
			if (!multichoicebool) {
				return;
			}
			saveLabelHandler = new DeleteMembersHandler(this);
			TaskExecutor.getInstance().execute(new UpdateUserGroupsRunnable(this));
		} else {
			if (CommonUtils.isBlank(labelname)) {
				MessageUtils.showToast(_context, "请选择分组...");
				return;
			}
			saveLabelHandler = new SaveMembersHandler(this);
			TaskExecutor.getInstance().execute(new AddGroupMembersRunnable(this));
		}
	}

	/** Asks for the name of a new group. */
	void myStyleLabel() {
		EditText editText = new EditText(_parentActivity);
		editText.setHint("分组名称");
		new AlertDialog.Builder(_parentActivity).setTitle("新建分组").setView(editText)
				.setPositiveButton("确定", new LabelNameConfirmListener(this, editText))
				.setNegativeButton("取消", null).show();
	}

	/** Creates the group named labelname on the server and stores it. */
	void storeLabel() {
		saveLabelHandler = new StoreGroupHandler(this);
		TaskExecutor.getInstance().execute(new StoreGroupRunnable(this));
	}

	/** Refreshes the local members of the checked groups. */
	void getGroupMembers() {
		getGroupMembersHandler = new SyncMembersHandler(this);
		TaskExecutor.getInstance().execute(new GetGroupMembersRunnable(this));
	}

	void asyncGetGroupings() {
		new AsyncGetGroupings(_context).execute(new Integer[0]);
	}
}
