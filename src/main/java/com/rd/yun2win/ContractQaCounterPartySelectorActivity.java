package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.CounterPartySearchHistory;
import com.rd.bean.Customer;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the counterparty of a contract: searches the saved counterparties by name
 * (ApiContract.searchCounterParty) and keeps the searched texts (CounterPartySearchHistory, shown
 * before a search). The result (code 1) holds the picked counterparty's fields under their names
 * (Id, Name, Phone, Address...), the id and name also under the "idField"/"nameField" extras' names.
 * "新增对方" returns the typed name with an empty id.
 */
public class ContractQaCounterPartySelectorActivity extends BaseSherlockActivity {

	AppContext mAppContext;
	EditText mKeyText;
	TextView mHintText;
	ListView mListView;
	ProgressDialog mDialog;
	String mIdField;
	String mNameField;
	/** Search texts while the history shows, else the found counterparties. */
	final List<Object> mItems = new ArrayList<Object>();
	ArrayAdapter<Object> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("选择对方");
		mAppContext = (AppContext) getApplication();
		mIdField = getIntent().getStringExtra("idField");
		mNameField = getIntent().getStringExtra("nameField");
		if (mIdField == null) {
			mIdField = "Id";
		}
		if (mNameField == null) {
			mNameField = "Name";
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		LinearLayout searchBar = new LinearLayout(this);
		searchBar.setOrientation(LinearLayout.HORIZONTAL);
		mKeyText = new EditText(this);
		mKeyText.setHint("请输入对方名称");
		searchBar.addView(mKeyText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button search = new Button(this);
		search.setText("搜索");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(mKeyText.getText().toString().trim());
			}
		});
		searchBar.addView(search);
		root.addView(searchBar);
		Button newOne = new Button(this);
		newOne.setText("新增对方");
		newOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mKeyText.getText().toString().trim();
				if (name.length() == 0) {
					MessageUtils.showToast(mAppContext, "请输入对方名称");
					return;
				}
				Customer customer = new Customer();
				customer.Id = "";
				customer.Name = name;
				pick(customer);
			}
		});
		root.addView(newOne);
		mHintText = new TextView(this);
		root.addView(mHintText);
		mListView = new ListView(this);
		mAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				Object item = getItem(position);
				tv.setText(item instanceof Customer ? ((Customer) item).Name
						: ((CounterPartySearchHistory) item).getSearchText());
				return tv;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = mItems.get(position);
				if (item instanceof Customer) {
					pick((Customer) item);
				} else {
					String text = ((CounterPartySearchHistory) item).getSearchText();
					mKeyText.setText(text);
					search(text);
				}
			}
		});
		root.addView(mListView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showHistory();
	}

	final void showHistory() {
		mItems.clear();
		try {
			List history = CounterPartySearchHistory.listAll(mAppContext);
			if (history != null) {
				mItems.addAll(history);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		mHintText.setText(mItems.isEmpty() ? "" : "搜索历史");
		mAdapter.notifyDataSetChanged();
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 1) {
				List found = (List) msg.obj;
				mItems.clear();
				if (found != null) {
					mItems.addAll(found);
				}
				mHintText.setText(mItems.isEmpty() ? "没有找到匹配的对方" : "搜索结果");
				mAdapter.notifyDataSetChanged();
			} else {
				MessageUtils.showToast(mAppContext, (String) msg.obj);
			}
		}
	};

	final void search(final String key) {
		if (key.length() == 0) {
			showHistory();
			return;
		}
		try {
			CounterPartySearchHistory.save(mAppContext, new CounterPartySearchHistory(mAppContext, key));
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		mDialog = ProgressDialog.show(this, "", "正在搜索...", true, true);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					List found = ApiContract.searchCounterParty(mAppContext, key, 1);
					mHandler.sendMessage(mHandler.obtainMessage(1, found));
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}

	/** Returns the counterparty's public fields as text extras. */
	final void pick(Customer customer) {
		Intent intent = new Intent();
		for (Field f : Customer.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				Object value = f.get(customer);
				intent.putExtra(f.getName(), value == null ? "" : value.toString());
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		intent.putExtra(mIdField, customer.Id == null ? "" : customer.Id);
		intent.putExtra(mNameField, customer.Name == null ? "" : customer.Name);
		setResult(1, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
