/*
 * Lists public groups. onCreate shows a cancelable progress dialog and, on a TaskExecutor thread,
 * posts a search with an empty keyword over the range 0 to Integer.MAX_VALUE. Each JSON entry of
 * "list" is parsed into a Qun, and the result goes to mHandler. The handler dismisses the dialog
 * and either stores the list in data and gives it to the adapter, or shows a toast on failure.
 * Tapping a row passes that Qun to QunPublicInfoActivity.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.MessageUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QunPublicActivity extends BaseSherlockActivity {

	private ListView lv_qun;
	ProgressDialog dialog;
	QunPublicAdapter adapter;
	/**
	 * Null until the handler receives a successful result. The click listener reads rows from this
	 * field.
	 */
	List data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qun_public);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("公开的群");
		initView();
		dialog = ProgressDialog.show(this, null, "正在加载...", true, true);
		// The Thread is used only as a Runnable: the executor runs its run method.
		TaskExecutor.getInstance().execute(new Thread() {
			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("begin", 0);
					map.put("end", Integer.MAX_VALUE);
					map.put("keyword", "");
					InputStream string = ApiClient._post(AppContext.getAppContext(),
							"http://master.qunapp.example/Client/imqun_search", map,
							null);
					JsonNode json = ApiClient._toJson(string);
					List list = json.getList("list");
					// This local list shadows the field, so the field is set only in the handler
					// on the UI thread.
					List data = new ArrayList<Qun>();
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						JsonNode qunJson = (JsonNode) iterator.next();
						Qun qun = Qun.parse(AppContext.getAppContext(), qunJson);
						data.add(qun);
					}
					Message message = Message.obtain();
					message.obj = data;
					message.what = 1;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				}
			}
		});
		// The field is still null here, so the list shows no rows until setData is called.
		adapter = new QunPublicAdapter(this, data);
		lv_qun.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(QunPublicActivity.this,
						QunPublicInfoActivity.class);
				// The position indexes the same list the adapter shows, and the item is passed as
				// a Serializable extra.
				i.putExtra("qun", (Serializable) data.get(position));
				startActivity(i);
			}
		});
		lv_qun.setAdapter(adapter);
	}

	/**
	 * Created as a field initializer on the UI thread, so the background thread's results are
	 * applied there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog was created cancelable, so it may already be closed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				data = (List) msg.obj;
				adapter.setData(data);
				break;
			case -1:
				MessageUtils.showToast(QunPublicActivity.this, "网络不给力");
				break;

			default:
				break;
			}
		}
	};

	private void initView() {
		lv_qun = (ListView) findViewById(R.id.lv_qun_name);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
