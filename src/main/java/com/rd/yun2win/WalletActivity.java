/*
 * Shows a wallet screen with a balance and a paged list of wallet records, fetched twenty rows at
 * a time. getTotal and getDetail each run their network call on a background executor and post
 * either the result or an error text to the handler, which updates the views. The loading_total
 * and loading_detail flags stop either call from running twice at once, and only the handler
 * clears them. A footer row acts as the load-more button, and reset, after a successful recharge,
 * empties the list and starts again from page zero.
 */
package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.IndexedList;
import com.rd.bean.WalletDetail;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseSherlockActivity implements
		View.OnClickListener {

	BaseAdapter adapter;
	ListView listView;
	/**
	 * Index of the next page to fetch; it moves forward only after a successful detail response.
	 */
	int page = 0;
	int pageSize = 20;
	AppContext _mContext;
	LinearLayout footerView;
	TextView footerTV, totalTV;
	/**
	 * Message what codes; WHAT_TOTAL is also the request code for the recharge screen.
	 */
	private final int WHAT_TOTAL = 10001;
	private final int WHAT_DETAIL = 10002;
	/**
	 * arg1 values that tell the handler whether obj holds a result or an error text.
	 */
	private final int ARG1_SEECC = 0;
	private final int ARG1_FAIL = 1;

	private ProgressBar progressBar;
	boolean loading_total = false;
	boolean loading_detail = false;
	List<WalletDetail> values = new ArrayList<WalletDetail>();
	LayoutInflater inflater;
	ProgressDialog dialog;

	private void getDate() {
		// 获取余额
		getTotal();
		// 获取记录
		getDetail();
	}

	/**
	 * Requests records from page * pageSize to page * pageSize + pageSize, so page 2 asks for 40
	 * to 60; the call is skipped while an earlier request is still pending.
	 */
	final void getDetail() {
		if (!loading_detail) {
			loading_detail = true;
			// Shows the footer spinner before the request starts.
			setLoadingMore();
			TaskExecutor.getInstance().executeInBackground(new Runnable() {
				@Override
				public void run() {
					try {
						int from = page * pageSize;
						IndexedList<WalletDetail> indexedList = ApiClient
								.Wallet_getRecords(_mContext, from, from
										+ pageSize);
						handler.sendMessage(handler.obtainMessage(WHAT_DETAIL,
								ARG1_SEECC, 0, indexedList));
					} catch (Exception e) {
						LogUtil.logException(e);
						// On failure obj carries the message text instead of a list, so the
						// handler must check arg1 before casting.
						handler.sendMessage(handler.obtainMessage(WHAT_DETAIL,
								ARG1_FAIL, 0, AppException.getMsg(e)));
					}
				}
			});
		}
	}

	private void getTotal() {
		if (!loading_total) {
			// The dialog can be cancelled, and it is dismissed when the total message arrives.
			dialog = ProgressDialog.show(this, "", "正在获取数据...", true, true);
			loading_total = true;
			TaskExecutor.getInstance().executeInBackground(new Runnable() {
				@Override
				public void run() {
					try {
						double total = ApiClient.Wallet_getCount(_mContext);
						Message msg = new Message();
						msg.what = WHAT_TOTAL;
						msg.arg1 = ARG1_SEECC;
						msg.obj = total;
						handler.sendMessage(msg);
					} catch (Exception e) {
						LogUtil.logException(e);
						handler.sendMessage(handler.obtainMessage(WHAT_TOTAL,
								ARG1_FAIL, 0, AppException.getMsg(e)));
					}
				}
			});
		}
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage can touch
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (WHAT_TOTAL == msg.what) {
					// Dismisses the dialog and clears the flag before branching, so both success
					// and failure end the loading state.
					dialog.dismiss();
					loading_total = false;
					if (msg.arg1 == ARG1_SEECC) {
						Double total = (Double) msg.obj;
						totalTV.setText(CommonUtils.formatNumber(total));
					} else {
						MessageUtils.showToast(_mContext, (String) msg.obj);
					}
				} else if (WHAT_DETAIL == msg.what) {
					loading_detail = false;
					if (msg.arg1 == ARG1_SEECC) {
						IndexedList<WalletDetail> indexedList = (IndexedList<WalletDetail>) msg.obj;
						// More rows exist when the index is larger than the rows requested so far.
						// With an index of 45, pages 0 and 1 keep the footer (45 > 20, 45 > 40),
						// and page 2 removes it (45 > 60 is false).
						boolean hasMore = indexedList.getIndex() > (page + 1)
								* pageSize;
						page += 1;

						// 做listView尾部显示加载更多
						if (listView.getFooterViewsCount() > 0) {
							if (hasMore) {
								setLoadMore();
							} else {
								listView.removeFooterView(footerView);
							}
						} else {
							if (hasMore) {
								listView.addFooterView(footerView);
								setLoadMore();
							}
						}
						// Rows are appended, so earlier pages stay on screen.
						values.addAll(indexedList.getList());
						adapter.notifyDataSetChanged();
					} else {
						// On error the footer is shown even when no more pages were expected, so
						// the user can tap it to retry; page was not advanced, so the same page is
						// fetched again.
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						setLoadMore();
						MessageUtils.showToast(_mContext, (String) msg.obj);
					}
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		};
	};

	/**
	 * Clears the list before refetching; if a load is still running, the matching getTotal or
	 * getDetail call is skipped by its flag.
	 */
	private void reset() {
		page = 0;
		values.clear();
		adapter.notifyDataSetChanged();
		getDate();
	}

	final void setLoadMore() {
		progressBar.setVisibility(View.GONE);
		footerTV.setText(R.string.click_to_load_more);
	}

	private void setLoadingMore() {
		progressBar.setVisibility(View.VISIBLE);
		footerTV.setText(R.string.please_wait);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the recharge screen started in onClick triggers a reload.
		if (WHAT_TOTAL == requestCode && RESULT_OK == resultCode) {
			MessageUtils.showToast(_mContext, "充值成功");
			try {
				reset();
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chongzhi:
			Intent recharge = new Intent(this, RechargeWalletActivity.class);
			startActivityForResult(recharge, WHAT_TOTAL);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Runs inside a try, so a failing view lookup is logged rather than thrown.
			setContentView(R.layout.activity_hongbao);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle("我的钱包");
			_mContext = (AppContext) getApplication();
			inflater = LayoutInflater.from(this);
			listView = (ListView) findViewById(R.id.listview);
			listView.addHeaderView(inflater.inflate(R.layout.huabao_header,
					null));
			footerView = (LinearLayout) inflater.inflate(
					R.layout.huabao_footer, null);
			progressBar = (ProgressBar) footerView
					.findViewById(R.id.progressBar);
			footerTV = (TextView) footerView.findViewById(R.id.tv_foot);
			totalTV = (TextView) findViewById(R.id.red_count);
			((TextView) findViewById(R.id.tv_wallet_jine)).setTextColor(Color
					.rgb(0x35, 0x35, 0x35));
			((TextView) findViewById(R.id.tv_wallet_detail)).setTextColor(Color
					.rgb(0x35, 0x35, 0x35));
			((TextView) findViewById(R.id.tv_wallet_time)).setTextColor(Color
					.rgb(0x35, 0x35, 0x35));
			findViewById(R.id.bottom_line).setBackgroundResource(
					R.drawable.bottom_line2);
			findViewById(R.id.chongzhi).setOnClickListener(this);
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
			// Starts both loads; the footer is attached to the list only when the first detail
			// response reports more rows or a failure.
			getDate();
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDetail();
				}
			});
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Index of the last row, refreshed in each getCount call and used to give the final row a
		 * different bottom line.
		 */
		int lastIndex = 0;

		@Override
		public int getCount() {
			lastIndex = values.size() - 1;
			return lastIndex + 1;
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = inflater.inflate(R.layout.huabao_item, null);
				holdView.walletLL = (LinearLayout) convertView
						.findViewById(R.id.bottom_line);
				holdView.icon = (ImageView) convertView
						.findViewById(R.id.tv_icon);
				holdView.jineTV = (TextView) convertView
						.findViewById(R.id.tv_wallet_jine);
				holdView.detailTV = (TextView) convertView
						.findViewById(R.id.tv_wallet_detail);
				holdView.timeTV = (TextView) convertView
						.findViewById(R.id.tv_wallet_time);
				holdView.icon.setVisibility(View.VISIBLE);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			// The background is set on every bind because a recycled row may still carry the other
			// drawable.
			if (position != lastIndex) {
				holdView.walletLL.setBackgroundResource(R.drawable.bottom_line);
			} else {
				holdView.walletLL
						.setBackgroundResource(R.drawable.bottom_line1);
			}
			WalletDetail w = values.get(position);
			holdView.detailTV.setText(w.getTitle());

			// Positive amounts get the in icon and a plus sign. Zero and negative amounts get the
			// out icon and are printed as they are, so negatives keep their minus sign.
			if (w.getMoney() > 0) {
				holdView.icon.setBackgroundResource(R.drawable.wallet_in);
				holdView.jineTV.setText("+" + w.getMoney());
			} else {
				holdView.icon.setBackgroundResource(R.drawable.wallet_out);
				holdView.jineTV.setText(w.getMoney() + "");
			}
			holdView.timeTV.setText(CommonUtils.friendlyTime(w.getDate()));
			return convertView;
		}

		/**
		 * Holds the row's views, looked up once per inflated row and stored as its tag, so
		 * recycled rows skip findViewById.
		 */
		class HoldView {
			public ImageView icon;
			public TextView jineTV;
			public TextView detailTV;
			public TextView timeTV;
			public LinearLayout walletLL;
		}

	}
}
