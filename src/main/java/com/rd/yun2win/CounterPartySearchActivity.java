package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.CounterPartySearchHistory;
import com.rd.bean.Customer;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户（对方）搜索：按名称搜索客户，选中的客户以其全部字段（Id、Name、Address、Contact、ContactPhone、
 * CompanyId ...，键为字段名）作为 extras 返回，结果码 2。过去的搜索词保存在 CounterPartySearchHistory 中，
 * 点一条历史即再次搜索。
 */
public class CounterPartySearchActivity extends BaseSherlockActivity {

	/** Result code the callers test for (QuotationEditActivity: 2; ContractQaActivity: > 0). */
	static final int RESULT_SELECTED = 2;

	private final int MSG_OK = 0;
	private final int MSG_FAIL = 1;

	AppContext _context;
	EditText edtKey;
	ListView lvHistory;
	ListView lvResult;
	TextView txtHistory;
	View more;
	ProgressDialog dialog;

	/** The key of the search being shown; later pages use it even if the field changes. */
	String searchKey;
	int pageIndex = 0;
	final List<Customer> customers = new ArrayList<Customer>();
	final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	SimpleAdapter resultAdapter;
	List historyList;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case MSG_OK:
				List list = (List) msg.obj;
				// A null list is a failed search (searchCounterParty swallows the error).
				if (list == null) {
					pageIndex--;
					MessageUtils.showToast(_context, "搜索失败，请稍后再试！");
					return;
				}
				for (Object o : list) {
					Customer c = (Customer) o;
					customers.add(c);
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", c.Name == null ? "" : c.Name);
					row.put("detail", (c.Contact == null ? "" : c.Contact) + "  "
							+ (c.ContactPhone == null ? "" : c.ContactPhone) + "  "
							+ (c.Address == null ? "" : c.Address));
					rows.add(row);
				}
				// An empty page ends the paging.
				if (list.isEmpty()) {
					lvResult.removeFooterView(more);
					if (customers.isEmpty()) {
						MessageUtils.showToast(_context, "没有找到相关客户！");
					}
				}
				resultAdapter.notifyDataSetChanged();
				break;
			case MSG_FAIL:
				pageIndex--;
				MessageUtils.showToast(_context, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counter_party_search);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("选择客户");
		_context = (AppContext) getApplication();

		edtKey = (EditText) findViewById(R.id.cps_edt_key);
		lvHistory = (ListView) findViewById(R.id.cps_lv_history);
		lvResult = (ListView) findViewById(R.id.cps_lv_result);
		txtHistory = (TextView) findViewById(R.id.cps_txt_history);

		((Button) findViewById(R.id.cps_btn_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(edtKey.getText().toString().trim());
			}
		});
		edtKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(edtKey.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		more = getLayoutInflater().inflate(R.layout.load_more_button, null);
		((Button) more.findViewById(R.id.btnLoadMore)).setText("加载更多");
		((Button) more.findViewById(R.id.btnLoadMore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex++;
				loadPage();
			}
		});
		resultAdapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lvResult.setAdapter(resultAdapter);
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < customers.size()) {
					select(customers.get(position));
				}
			}
		});

		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = ((CounterPartySearchHistory) historyList.get(position)).getSearchText();
				edtKey.setText(text);
				search(text);
			}
		});
		showHistory();
	}

	/**
	 * Past searches of the logged-in user, newest first.
	 */
	final void showHistory() {
		try {
			historyList = CounterPartySearchHistory.listAll(_context);
		} catch (Exception e) {
			LogUtil.logException(e);
			historyList = new ArrayList();
		}
		List<String> texts = new ArrayList<String>();
		for (Object o : historyList) {
			texts.add(((CounterPartySearchHistory) o).getSearchText());
		}
		lvHistory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
		txtHistory.setVisibility(texts.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Starts a new search from the first page and remembers the key in the history.
	 */
	final void search(String key) {
		if (CommonUtils.isBlank(key)) {
			edtKey.setError("请输入客户名称");
			return;
		}
		searchKey = key;
		try {
			CounterPartySearchHistory.save(_context, new CounterPartySearchHistory(_context, key));
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		txtHistory.setVisibility(View.GONE);
		lvHistory.setVisibility(View.GONE);
		lvResult.setVisibility(View.VISIBLE);
		customers.clear();
		rows.clear();
		pageIndex = 0;
		lvResult.removeFooterView(more);
		lvResult.addFooterView(more);
		resultAdapter.notifyDataSetChanged();
		loadPage();
	}

	final void loadPage() {
		final String key = searchKey;
		final int page = pageIndex;
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					List list = ApiContract.searchCounterParty(_context, key, page);
					handler.sendMessage(handler.obtainMessage(MSG_OK, list));
				} catch (Exception e) {
					LogUtil.logException(e);
					handler.sendMessage(handler.obtainMessage(MSG_FAIL, "搜索失败，请稍后再试！"));
				}
			}
		});
		dialog = ProgressDialogUtil.show(this, "正在搜索...");
	}

	/**
	 * Hands every public field of the customer back as a string extra named after the field.
	 */
	final void select(Customer customer) {
		Intent intent = new Intent();
		intent.putExtras(ObjectInstanceUtils.toBundle(customer));
		setResult(RESULT_SELECTED, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
