/*
 * Shows a paged, pull-to-refresh list of "doc" records fetched through ApiClient, picking the
 * query from the type argument: by creator, by participator, or by the qunid group. onRefresh
 * fetches the current pageIndex on TaskExecutor, and the handler, on the main thread, appends the
 * results, advances the page and disables pulling once a short page arrives. Each request carries
 * a loadSeq number, so replies from loads that a newer one has replaced are dropped. Submitting a
 * search or clearing it resets the paging state and reloads from page zero. A broadcast receiver
 * updates matching items in place when other screens report changes for the same type.
 */
package com.norletor.ui.documentCollaboration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.ui.documentCollaboration.DocumentListActivity;
import com.norletor.ui.documentCollaboration.adapter.DocumentListAdapter;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.norletor.util.ToastUtil;
import com.rd.widget.qundoc.QunDoc;
import com.rd.widget.qundoc.QunDocRecordActivity;
import com.rd.widget.sortlistview.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumnetListFragment extends Fragment implements OnRefreshListener<ListView>, OnEditorActionListener {
	public DocumnetListFragment() {
	}

	PullToRefreshListView ptfGV;
	AppContext appContext = AppContext.getAppContext();
	private RelativeLayout rl_check;
	List<QunDoc> qundocList = new ArrayList<QunDoc>();
	DocumentListAdapter adapter;
	private QunDoc qunDocLast;
	/**
	 * Zero-based page to fetch next; a request covers page*pageSize to (page+1)*pageSize, so page
	 * 2 asks for 50 to 75.
	 */
	int pageIndex = 0;
	int pageSize = 25;
	/**
	 * Set once a page comes back shorter than pageSize; it then keeps pull-to-refresh disabled
	 * until a search or clear resets it.
	 */
	boolean isAll = false;
	/**
	 * True until a reply is handled; while set, onRefresh shows the progress dialog and the
	 * handler replaces the list instead of appending.
	 */
	boolean isFrist = true;
	/**
	 * Incremented by every onRefresh and echoed in the reply's arg1, so only the newest request's
	 * reply is applied.
	 */
	int loadSeq = 0;
	ProgressDialog dialog;
	String qunid;
	String type;
	String keyWord;
	private String createType;
	private ClearEditText et_mysearch;
	private ImageView iv_bacgroud;
	RelativeLayout rl_iv;
	/**
	 * Mode read from the layout, kept so that resets can re-enable pulling after isAll has set it
	 * to DISABLED.
	 */
	private Mode refreshMode;

	/**
	 * Hides the keyboard tied to the search field's window; et_mysearch must already be bound, so
	 * this works only after onCreateView.
	 */
	void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_mysearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	class OnClearClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			closeInputMethod();
			// Reloads only when a keyword was set, so clearing an empty field does not refetch.
			if (!CommonUtils.isBlank(keyWord)) {
				keyWord = null;
				isFrist = true;
				pageIndex = 0;
				isAll = false;
				ptfGV.setMode(refreshMode);
				onRefresh(ptfGV);
			}
		}

	}

	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered only while createType is blank; onDestroyView unregisters it
		// once if it was registered.
		if (CommonUtils.isBlank(createType)) {
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("setDocDescrible");
			intentFilter.addAction("addDocComment");
			intentFilter.addAction("addDoc");
			intentFilter.addAction("changeDocStatus");
			intentFilter.addAction("addDocShare");
			activity.registerReceiver(receiveBroadCast, intentFilter); // 注册广播
		}
		super.onAttach(activity);

	}

	/**
	 * Reads qunid, type and the optional createType from the arguments, wires the search field and
	 * list, then starts the first load at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_documnent_list, null);
		qunid = getArguments().getString("qunid");
		type = getArguments().getString("type");
		if (getArguments().containsKey("createType"))
			createType = getArguments().getString("createType");

		et_mysearch = (ClearEditText) view.findViewById(R.id.et_mysearch);
		et_mysearch.setOnEditorActionListener(this);
		et_mysearch.setOnCliearClickListener(new OnClearClickListener());

		ptfGV = (PullToRefreshListView) view.findViewById(R.id.ptfListView);
		refreshMode = ptfGV.getMode();
		iv_bacgroud = (ImageView) view.findViewById(R.id.iv_bacgroud);
		rl_iv = (RelativeLayout) view.findViewById(R.id.rl_iv);
		iv_bacgroud.setBackgroundResource(R.drawable.default_requirement);
		adapter = new DocumentListAdapter(qundocList, "doc", DocumentListActivity.selector);
		ptfGV.setAdapter(adapter);
		// Shows the refresh indicator and calls onRefresh directly for page zero, before the
		// listener is attached.
		ptfGV.setRefreshing();
		onRefresh(ptfGV);
		ptfGV.setOnRefreshListener(this);
		ptfGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions above zero are shifted down by one to index qundocList; position 3
				// opens item 2, and position 0 stays 0.
				if (position > 0) {
					position = position - 1;
				}
				Intent intent = new Intent(appContext, QunDocRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("putQundoc", (Serializable) qundocList.get(position));
				bundle.putString("qunid", qunid);
				bundle.putString("qundocid", qundocList.get(position).getId());
				bundle.putString("qundoctitle", qundocList.get(position).getTitle());
				bundle.putString("creatorname", qundocList.get(position).getCreatorName());
				bundle.putString("type", "doc");
				// When the activity's selector is "true" the record opens in preview mode,
				// otherwise in normal mode.
				if ("true".equals(DocumentListActivity.selector)) {
					bundle.putString("mode", "preview");
				} else {
					bundle.putString("mode", "normal");
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 接受Receiver
	 */
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// Intents whose type extra differs from this fragment's type are ignored, so each list
			// only updates for its own type.
			if (type == null || !type.equals(DocumnetListFragment.this.type)) {
				return;
			}
			String action = intent.getAction();
			LogUtil.logError("DOCUMENTLISTFRAGEMTN ReceiveBroadCast actionType : " + type + "  type : "
					+ DocumnetListFragment.this.type + "  action : " + action);
			if ("addDocShare".equals(action)) {
				String id = intent.getStringExtra("id");
				// Each branch below finds the first item with the matching id, changes that one
				// item, refreshes the adapter and stops searching.
				if (qundocList != null)
					for (QunDoc qundoc : qundocList) {
						if (id.equals(qundoc.getId())) {
							qundoc.setSharecount(qundoc.getSharecount() + 1);
							if (adapter != null)
								adapter.notifyDataSetChanged();
							break;
						}
					}
			} else if ("addDoc".equals(action)) {
				intent.getStringExtra("id");
			} else if ("addDocComment".equals(action)) {
				String id = intent.getStringExtra("id");
				if (qundocList != null)
					for (QunDoc qundoc : qundocList) {
						if (id.equals(qundoc.getId())) {
							qundoc.setCommentcount(qundoc.getCommentcount() + 1);
							if (adapter != null)
								adapter.notifyDataSetChanged();
							break;
						}
					}
			} else if ("setDocDescrible".equals(action)) {
				String describle = intent.getStringExtra("describle");
				String id = intent.getStringExtra("id");
				if (qundocList != null)
					for (QunDoc qundoc : qundocList) {
						if (id.equals(qundoc.getId())) {
							qundoc.setDescription(describle);
							if (adapter != null)
								adapter.notifyDataSetChanged();
							break;
						}
					}
			} else if ("changeDocStatus".equals(action)) {
				String id = intent.getStringExtra("id");
				if (qundocList != null)
					for (QunDoc qundoc : qundocList) {
						if (id.equals(qundoc.getId())) {
							// Any changeDocStatus broadcast sets the matching item's status to
							// "normal", whatever other extras it carries.
							qundoc.setStatus("normal");
							if (adapter != null)
								adapter.notifyDataSetChanged();
							break;
						}
					}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Unregisters only when onAttach registered a receiver, then clears the field so it cannot
		// be unregistered twice.
		if (receiveBroadCast != null) {
			getActivity().unregisterReceiver(receiveBroadCast); // 注销一个广播
			receiveBroadCast = null;
		}
		super.onDestroyView();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			LogUtil.logError("TextView : " + v.getText().toString());
			// No reload happens when the text equals the current keyword or both are blank; for
			// example, a null keyword and empty text only hide the keyboard.
			if (v.getText().toString().equals(keyWord) || CommonUtils.isBlank(keyWord) && CommonUtils.isBlank(v.getText().toString())) {
				closeInputMethod();
				break;
			}
			keyWord = v.getText().toString();
			closeInputMethod();
			isFrist = true;
			pageIndex = 0;
			isAll = false;
			// Pulling is restored because an earlier short page may have disabled it.
			ptfGV.setMode(refreshMode);
			onRefresh(ptfGV);
			break;

		default:
			break;
		}
		// Returns true for every action id, so the editor action is always consumed.
		return true;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies from superseded loads are dropped; if a refresh sent seq 3 and a search then
			// sent seq 4, the reply tagged 3 is ignored.
			if (msg.arg1 != loadSeq) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (msg.what == 1) {
				List<QunDoc> docs = (List<QunDoc>) msg.obj;
				// A page shorter than pageSize marks the end of the list, and pulling is then
				// disabled below.
				if (docs.size() < pageSize)
					isAll = true;
				// pageIndex advances only on a successful reply, so after a failure the next
				// refresh asks for the same page again.
				pageIndex++;
				if (isFrist) {
					qundocList.clear();
				}
				qundocList.addAll(docs);
				adapter.notifyDataSetChanged();
				// An empty result hides the list and shows the placeholder image instead.
				if (qundocList.size() < 1) {
					ptfGV.setVisibility(View.GONE);
					rl_iv.setVisibility(View.VISIBLE);
				} else {
					ptfGV.setVisibility(View.VISIBLE);
					rl_iv.setVisibility(View.GONE);
				}
			} else if (msg.what == -1) {
				// For what == -1 the message object is the error text built by
				// AppException.getMsg.
				ToastUtil.showToast(appContext, (String) msg.obj);
			}
			// isFrist is cleared after both success and failure, so later refreshes append and
			// show no dialog.
			isFrist = false;
			ptfGV.onRefreshComplete();
			if (isAll) {
				ptfGV.setMode(Mode.DISABLED);
				// The end-of-list toast appears only while this fragment is visible to the user.
				if (DocumnetListFragment.this.getUserVisibleHint()) {
					ToastUtil.showToast(appContext, "没有更多了...");
				}
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The blocking progress dialog is shown only for the first load of a visible fragment, and
		// the user can cancel it.
		if (isFrist && DocumnetListFragment.this.getUserVisibleHint()) {
			dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.waiting_loading), true);
			dialog.setCancelable(true);
		}
		// The page and sequence are captured now, so later calls that change pageIndex or loadSeq
		// do not affect this request.
		final int page = pageIndex;
		final int seq = ++loadSeq;
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<QunDoc> qunDocs;
					// Type "me" queries by creator, "other" by participator, and any other value
					// queries the qunid group.
					if (type.equals("me")) {
						qunDocs = ApiClient.qunDocSearchByCreator(appContext, "doc", page * pageSize, (page + 1) * pageSize);
					} else if (type.equals("other")) {
						qunDocs = ApiClient.qunDocSearchByParticipator(appContext, "doc", page * pageSize, (page + 1) * pageSize);
					} else {
						qunDocs = ApiClient.qunDocSearch(appContext, qunid, "doc", page * pageSize, (page + 1) * pageSize);
					}
					// pageIndex and isAll are updated by the handler when the reply arrives, so the
					// next refresh asks for the following page.
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(1, seq, 0, qunDocs));
				} catch (Exception e) {
					// Failures are logged and sent as what -1 with the same seq, so a stale error
					// is also dropped.
					LogUtil.logException(e);
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(-1, seq, 0, AppException.getMsg(e)));
				}
			}
		});
	}

}
