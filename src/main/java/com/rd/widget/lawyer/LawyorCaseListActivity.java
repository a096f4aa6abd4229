/*
 * Shows a paged list of case notes for the lawyer and count id passed as intent extras. getdata
 * shows a progress dialog and fetches the range begin to end on a background thread, then posts a
 * Message to mHandler on the UI thread. The handler appends the page to beans, moves begin to the
 * list size and end 20 past it, and shows the "load more" footer only while begin is below the
 * server total. The loading flag stops the footer button from starting a second request while one
 * is running.
 */
package com.rd.widget.lawyer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Color;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiLawer;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseActivity;
import com.rd.bean.IdNameItem;
import com.rd.bean.IndexedList;
import com.rd.bean.CaseNote;
import com.norletor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LawyorCaseListActivity extends BaseActivity {
	AppContext _context;
	ProgressDialog dialog;
	ListView listView;
	LayoutInflater inflater;
	BaseAdapter adapter;

	int begin;
	int max = -1;
	/**
	 * Field initializers run in order and begin is still 0 here, so the first request covers 0 to
	 * 20.
	 */
	int end = begin + 20;

	private String countId;

	private String lawyorId;

	List beans = new ArrayList();

	Button button;

	/**
	 * Set by getdata before the background fetch and cleared by mHandler when any reply arrives,
	 * success or error.
	 */
	boolean loading;

	/**
	 * Created without a looper, so it runs on the thread that builds the activity. arg1 1 means
	 * obj is a IndexedList; any other value means obj is a message to show.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cleared before anything else so that an error reply still lets the user tap the
			// footer and retry.
			loading = false;
			try {
				dialog.dismiss();
				if (msg.arg1 == 1) {
					IndexedList cat = (IndexedList) msg.obj;
					// Example: with a total of 45 and 20 rows per page, the first reply gives
					// begin 20 and end 40, and the footer shows; after the third reply begin is
					// 45, which is not below 45, so the footer is not added again.
					max = cat.getIndex();

					@SuppressWarnings("unchecked")
					List<CaseNote> list = cat.getList();
					for (CaseNote b : list) {
						beans.add(b);
					}
					begin = beans.size();
					end = begin + 20;
					if (beans.size() == 0) {
						ToastUtil.showToast(_context, "没有数据！");
					}
					try {
						// The footer is removed before it may be re-added, so each reply leaves at
						// most one footer; any exception from the removal is ignored.
						listView.removeFooterView(button);
					} catch (Exception e) {
					}
					if (begin < max) {
						listView.addFooterView(button);
					}
					// The adapter is set only on the first successful reply, after the footer has
					// been added; older Android versions require footers to be added before
					// setAdapter.
					if (adapter == null) {
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(_context, (String) msg.obj);
					return;
				}
			} catch (Exception e) {
				ToastUtil.showToast(_context, AppException.getMsg(e));
			}
		}

	};

	/**
	 * Protected so a subclass can supply the page differently; the lawyer and count ids come from
	 * the intent extras.
	 */
	protected IndexedList getDataFromServer(AppContext _context, int begin2, int end2)
			throws AppException {
		return ApiLawer.lawyor_cases_list(_context, lawyorId, countId, begin2,
				end2);
	}

	protected void getdata() {
		// The dialog is cancelable, but loading stays true until a reply reaches the handler.
		dialog = ProgressDialog.show(LawyorCaseListActivity.this, "",
				"正在载入...", true, true);
		loading = true;
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			public void run() {
				try {
					// begin and end are read when the task runs, so they reflect the last
					// completed page.
					IndexedList cat = getDataFromServer(_context, begin, end);
					Message msg = Message.obtain();
					// arg1 1 carries an IndexedList, and -1 carries the error text from
					// AppException.getMsg.
					msg.arg1 = 1;
					msg.obj = cat;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = AppException.getMsg(e);
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_caselist);
		setTitle("案件列表");
		_context = (AppContext) getApplication();
		// These extras use the same keys that showCasesList in the chart fragments puts.
		lawyorId = getIntent().getStringExtra("lawyorId");
		countId = getIntent().getStringExtra("countId");
		inflater = LayoutInflater.from(_context);
		listView = (ListView) findViewById(R.id.listview);

		// Built once and reused as the footer for every page.
		button = new Button(_context);
		button.setText("点击加载更多...");
		button.setTextColor(Color.BLACK);
		button.setBackgroundResource(android.R.color.transparent);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!loading) {
					getdata();
				}
			}
		});
		getdata();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans == null ? 0 : beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so the tag views
			// added below never pile up on a recycled row.
			View view = inflater.inflate(R.layout.design_list_item_lawcase,
					null);
			try {
				final CaseNote bean = (CaseNote) beans.get(position);
				((TextView) view.findViewById(R.id.title)).setText(bean.title);
				((TextView) view.findViewById(R.id.num)).setText(bean.number);
				((TextView) view.findViewById(R.id.law)).setText(bean.court);
				((TextView) view.findViewById(R.id.remk)).setText(bean.remark);
				LinearLayout tagLL = (LinearLayout) view
						.findViewById(R.id.tagLL);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Semi-transparent blue, alpha 155, used as the tag background.
				int color = Color.argb(155, 25, 155, 217);
				lp.setMargins(5, 0, 5, 0);
				// One TextView per tag, with 5-pixel margins on the left and right.
				for (IdNameItem tag : (ArrayList<IdNameItem>) bean.tags) {
					TextView textView = new TextView(_context);
					textView.setText(tag.name);
					textView.setTextColor(Color.BLACK);
					textView.setPadding(5, 5, 5, 5);
					textView.setBackgroundColor(color);
					tagLL.addView(textView, lp);
				}
				// Only rows with a non-empty id get a click listener; for other rows it is
				// cleared.
				if (!ToastUtil.isEmpty(bean.id)) {
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				} else {
					view.setOnClickListener(null);
				}
			} catch (Exception e) {
			}
			return view;
		}

		class HoldView {
			TextView title;
			TextView date;
			TextView remake;
			TextView court;
			LinearLayout tagLL;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar up arrow, enabled in onCreate, closes this screen.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
