/*
 * Shows a paged list of records for a status string, fetching each page on a background executor
 * and drawing it on the UI thread through a Handler. onCreate reads the "status" and "title"
 * extras, adds the footer "more" button, builds the Handler, then calls loadData. loadData shows a
 * progress dialog and runs getDataFromServer with the current begin and end; it sends arg1 1 with
 * the IndexedList, or -1 with the exception message. The Handler appends converted rows to source,
 * rebuilds the adapter and removes the footer once the server total is reached.
 */
package com.rd.yun2win;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.IndexedList;
import com.rd.bean.CustomerRecord;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PageListWidget extends BaseSherlockActivity {
	public AppContext _context;
	ListView _list;
	public ProgressDialog dialog;
	Handler mHandler;
	/**
	 * Total row count reported by the server through IndexedList.getIndex; the Handler compares it
	 * with the number of pages requested so far.
	 */
	int max;
	String status;
	int pageIndex = 0;
	int pageSize = 20;
	Button btnMore;
	public ArrayList source;
	BaseAdapter listItemAdapter;
	/**
	 * begin and end are the range passed to getDataFromServer; end is always begin + pageSize.
	 */
	int begin = 0, end = 20, fromIndex, toIndex;
	protected Thread t;
	protected ActionMode mMode;
	protected String delItemId;
	protected int delPosition;
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = (AppContext) getApplication();
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setContentView(R.layout.pagelistwidget);
		// Added as a list footer, so it scrolls at the end of the rows rather than sitting in the
		// layout.
		btnMore = new Button(_context);
		btnMore.setText("更多...");
		_list = (ListView) this.findViewById(R.id.listView);
		_list.addFooterView(btnMore);
		btnMore.setVisibility(View.VISIBLE);
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, the second click gives pageIndex 2, begin 40 and end 60.
				pageIndex++;// pageIndex starts from 0
				begin = pageIndex * pageSize;
				end = begin + pageSize;
				loadData();
			}
		});
		status = getIntent().getStringExtra("status");
		title = getIntent().getStringExtra("title");
		// A missing status extra falls back to this default, and a missing title then falls back
		// to the status.
		if (status == null)
			status = "待完成合同";
		if (title == null)
			title = status;
		setTitle();

		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				try {
					// Dismissed first so the dialog closes on both success and failure.
					dialog.dismiss();
					if (msg.arg1 == 1) {
						if (source == null)
							source = new ArrayList();
						IndexedList l = (IndexedList) msg.obj;
						try {
							max = l.getIndex();
							for (Object o : l.getList()) {
								HashMap map = null;
								try {
									map = getItemData(o);
									// Rows from every page collect in source, so the rebuilt
									// adapter shows all pages loaded so far; a row that
									// getItemData cannot convert (or gives no map) is dropped.
									if (map != null)
										source.add(map);
								} catch (Exception e) {

								}
							}
							ListView lstview = (ListView) PageListWidget.this
									.findViewById(R.id.listView);							
							// A new adapter over all rows loaded so far replaces the old one on
							// every page.
							listItemAdapter = getListAdapter(_context, source);
							lstview.setAdapter(listItemAdapter);
							// With max 45 and pageSize 20, after pageIndex 1 the check is 45 <= 40
							// and the button stays; after pageIndex 2 it is 45 <= 60 and the
							// button is removed.
							if (max <= (pageIndex + 1) * pageSize)
								((ListView) PageListWidget.this
										.findViewById(R.id.listView))
										.removeFooterView(btnMore);
							lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView parent,
										View view, int position, long id) {

									// The item is one of the HashMaps built by getItemData.
									Map map = (Map) parent
											.getItemAtPosition(position);
									onItemClicked(view, map);
								}
							});

							lstview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {

									onItemLongClicked(parent, view, position,
											id);
									// Returning true consumes the long press, so the normal click
									// listener does not also fire.
									return true;
								}

							});

						} catch (Exception e) {
							LogUtil.logException(e);
						}
					} else {
						MessageUtils.showToast(_context, (String) msg.obj);
					}

				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}

		};
		this.loadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	protected void onItemClicked(View view, Map map) {
		Intent intent = new Intent(view.getContext(), LBPECaseInfoActivity.class);
		// The map must hold an "id" entry, or toString throws and the click fails.
		intent.putExtra("id", map.get("id").toString());
		startActivity(intent);
	}

	protected void onItemLongClicked(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

	protected final class AnActionModeOfEpicProportions implements
			ActionMode.Callback {

		protected AnActionModeOfEpicProportions() {
			super();
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Matches the "delete" item added in onCreateActionMode; delete runs only after the
			// user confirms, and any other item ends the action mode.
			if (item.getTitle().equals("delete")) {
				new AlertDialog.Builder(PageListWidget.this).setMessage(R.string.confirm)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										PageListWidget.this.delete();
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();

			} else {
				mode.finish();
			}
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add("delete").setIcon(R.drawable.delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the action mode the menu was not changed.
			return false;
		}

	}
	protected void delete() {
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The Up button returns RESULT_CANCELED with the intent this activity received.
			this.setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return true;
	}

	/**
	 * Resets begin and clears source so the next response repopulates the list from the start; if
	 * source is still null, clear throws and the catch closes any open dialog.
	 */
	protected void reloadData() {
		try {
			begin = 0;
			source.clear();
			this.loadData();
		} catch (Exception e) {
			if (dialog != null)
				dialog.dismiss();
		}
	}

	protected void setTitle() {
		setTitle(title);
	}

	protected HashMap getItemData(Object o) {
		CustomerRecord c = (CustomerRecord) o;
		HashMap map = new HashMap();
		map.put("id", c.getId());
		map.put("casename", c
				.getCasename());
		// The date is stored under the "caseno" key, so it is shown in text3 by getListAdapter.
		map.put("caseno", c.getDate());
		map.put("counterparty", c
				.getCounterparty());
		return map;

	}

	protected BaseAdapter getListAdapter(AppContext context, ArrayList data) {
		// Copies the rows into a new list; each element of data must be a HashMap or the loop
		// throws a ClassCastException.
		ArrayList list = new ArrayList();
		for (HashMap map : (ArrayList<HashMap>) data) {
			list.add(map);
		}
		// Keys map by position to views: caseno to text3, casename to text1 and counterparty to
		// text2.
		return new SimpleAdapter(context, list,
				R.layout.listitem, new String[] { "caseno", "casename",
						"counterparty" }, new int[] { R.id.text3, R.id.text1,
						R.id.text2 });
	}

	protected void loadData() {
		// The dialog is indeterminate and cancelable; its reference is kept so the Handler can
		// dismiss it.
		dialog = ProgressDialog.show(this, "", "正在载入...", true, true);
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					// Reads begin and end when the task runs, on the executor thread.
					IndexedList list = getDataFromServer(_context, begin, end);
					android.os.Message msg = android.os.Message.obtain();
					msg.arg1 = 1;
					msg.obj = list;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					android.os.Message msg = android.os.Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}

			}
		});

	}

	protected IndexedList getDataFromServer(AppContext _context, int begin, int end) throws AppException {
		return ApiClient.storage_contactList(_context,
					status, begin, end);
	}

}
